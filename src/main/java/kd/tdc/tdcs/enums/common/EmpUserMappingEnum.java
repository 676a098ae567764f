/*
 * Direction of an employee/user id mapping over hrpi_personuserrel: getKey names the column the
 * given ids are matched on and the result is keyed by, getValue the column mapped to.
 */
package kd.tdc.tdcs.enums.common;

public enum EmpUserMappingEnum {

    /**
     * 员工id映射用户id
     */
    EMP_TO_USER("employee", "user"),

    /**
     * 用户id映射员工id
     */
    USER_TO_EMP("user", "employee");

    private final String key;

    private final String value;

    EmpUserMappingEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
