/*
 * Stand-in of the smart-search engine: what a search range looks in, field values or label values.
 * Its value is the constant's name in lower case; the stand-in engine carries it without reading it.
 */
package kd.hr.hbp.common.enums.smartsearch;

public enum SearchTargetTypeEnum {

    FIELD("field"),
    LABEL("label");

    private final String value;

    SearchTargetTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The constant of this value, or null for an unknown or missing value. */
    public static SearchTargetTypeEnum of(String value) {
        for (SearchTargetTypeEnum item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
