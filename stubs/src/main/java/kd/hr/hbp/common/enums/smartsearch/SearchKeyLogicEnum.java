/*
 * Stand-in of the smart-search engine: how the words of a keyword combine: each must match (and)
 * or any may (or). Its value is the constant's name in lower case.
 */
package kd.hr.hbp.common.enums.smartsearch;

public enum SearchKeyLogicEnum {

    AND("and"),
    OR("or");

    private final String value;

    SearchKeyLogicEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The constant of this value, or null for an unknown or missing value. */
    public static SearchKeyLogicEnum of(String value) {
        for (SearchKeyLogicEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
