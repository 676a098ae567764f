/*
 * Failure codes of the batch that expires talent files, kept apart from the creation codes of
 * InsertTalentFileErrorEnum.
 */
package kd.tdc.tdcs.enums.talentfile;

public enum ExpireTalentFileErrorEnum {

    /**
     * 系统异常
     */
    SYSTEM_ERROR("2001"),

    /**
     * 其他批次正在执行
     */
    DLOCK_OCCUPY("2002");

    private final String number;

    ExpireTalentFileErrorEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
