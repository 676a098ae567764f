/*
 * Stand-in of the host platform: the prompt type of a licence check.
 */
package kd.hr.hbp.bussiness.cert;

public enum HRCertPromptInfoTypeEnum {

    FORBIDDEN("forbidden");

    private final String name;

    HRCertPromptInfoTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
