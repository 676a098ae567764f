/*
 * Stand-in of the smart-search engine: the category of a search. Its value is the constant's name
 * in lower case; the stand-in engine carries it without reading it.
 */
package kd.hr.hbp.common.enums.smartsearch;

public enum SearchCategoryEnum {

    ALL("all"),
    RANGE("range");

    private final String value;

    SearchCategoryEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The constant of this value, or null for an unknown or missing value. */
    public static SearchCategoryEnum of(String value) {
        for (SearchCategoryEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
