/*
 * Failure codes of the batch that creates talent files. The number keys the failed ids of a batch
 * and its progress fail details; the codes differ from those of ExpireTalentFileErrorEnum.
 */
package kd.tdc.tdcs.enums.talentfile;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public enum InsertTalentFileErrorEnum {

    /**
     * 系统异常
     */
    SYSTEM_ERROR("1001", new MultiLangEnumBridge("系统异常，请稍后重试。", "InsertTalentFileErrorEnum_0", "tdc-tdcs-business")),

    /**
     * 其他批次正在执行
     */
    DLOCK_OCCUPY("1002", new MultiLangEnumBridge("其他批次正在处理人才档案，请稍后重试。", "InsertTalentFileErrorEnum_1", "tdc-tdcs-business")),

    /**
     * 许可禁止
     */
    CERT_FORBIDDEN("1003", new MultiLangEnumBridge("许可校验未通过，无法创建人才档案。", "InsertTalentFileErrorEnum_2", "tdc-tdcs-business"));

    private final String number;

    private final MultiLangEnumBridge desc;

    InsertTalentFileErrorEnum(String number, MultiLangEnumBridge desc) {
        this.number = number;
        this.desc = desc;
    }

    public String getNumber() {
        return number;
    }

    public String getDesc() {
        return desc.loadKDString();
    }
}
