/*
 * Stand-in of the smart-search engine: the type of the field a search filter works on. Its value
 * is the constant's name in lower case.
 */
package kd.hr.hbp.common.enums.smartsearch;

public enum FilterFieldTypeEnum {

    STRING("string"),
    NUMBER("number"),
    MONEY("money"),
    DATETIME("datetime"),
    BOOLEAN("boolean"),
    ENUM("enum"),
    BASE_DATA("base_data"),
    LABEL("label");

    private final String value;

    FilterFieldTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
