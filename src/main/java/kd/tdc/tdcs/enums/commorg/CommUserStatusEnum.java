/*
 * Status codes of an organization user (tdcs_commorguser.userstatus). "1" is the effective status
 * that the member counts filter on, and "0" the exited status that a later quit skips; a user
 * whose join date lies ahead waits under its own code until the effect task sets it to "1".
 */
package kd.tdc.tdcs.enums.commorg;

public enum CommUserStatusEnum {

    /**
     * 生效
     */
    EFFECT("1"),

    /**
     * 离任
     */
    EXIT("0"),

    /**
     * 待生效
     */
    WAIT_EFFECT("2");

    private final String number;

    CommUserStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
