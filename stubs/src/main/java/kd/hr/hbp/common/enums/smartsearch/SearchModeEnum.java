/*
 * Stand-in of the smart-search engine: how a keyword matches a range field: inside its text
 * (fuzzy) or its whole text (exact). Its value is the constant's name in lower case.
 */
package kd.hr.hbp.common.enums.smartsearch;

public enum SearchModeEnum {

    FUZZY("fuzzy"),
    EXACT("exact");

    private final String value;

    SearchModeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The constant of this value, or null for an unknown or missing value. */
    public static SearchModeEnum of(String value) {
        for (SearchModeEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
