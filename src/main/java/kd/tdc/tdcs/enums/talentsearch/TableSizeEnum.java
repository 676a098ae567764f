/*
 * The locked columns of the talent search table, by field alias, with their width in pixels.
 */
package kd.tdc.tdcs.enums.talentsearch;

public enum TableSizeEnum {

    /**
     * 姓名
     */
    NAME("name", 120),

    /**
     * 工号
     */
    PERSON_NUMBER("empnumber", 140);

    private final String number;
    private final int size;

    TableSizeEnum(String number, int size) {
        this.number = number;
        this.size = size;
    }

    public String getNumber() {
        return number;
    }

    public int getSize() {
        return size;
    }

    /** The column of this field alias, or null when the column is not locked. */
    public static TableSizeEnum getEnumByCode(String code) {
        for (TableSizeEnum item : values()) {
            if (item.number.equals(code)) {
                return item;
            }
        }
        return null;
    }
}
