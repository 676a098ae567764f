/*
 * The follow records of tdcs_myattention: a user ("user") follows an employee ("employeeid",
 * hrpi_employee). Reads give whole records, an empty array when there are none; new records are
 * built here and stored by the caller through the save operation.
 */
package kd.tdc.tdcs.bussiness.domain.talentsearch.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 我的关注领域服务
 */
public class MyAttentionDomainService {

    private static final HRBaseServiceHelper MY_ATTENTION_HELPER = new HRBaseServiceHelper("tdcs_myattention");

    /**
     * 查询用户对这些人员的关注
     */
    public static DynamicObject[] getAttention(List<Long> employeeIds, Long userId) {
        return MY_ATTENTION_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("user", "=", userId),
                new QFilter("employeeid", "in", employeeIds)});
    }

    /**
     * 查询用户的全部关注
     */
    public static DynamicObject[] getAttentionByUserId(Long userId) {
        return MY_ATTENTION_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("user", "=", userId)});
    }

    /**
     * Builds one new follow record per employee for the user. The fields of the source record,
     * such as the reason entered on the follow form, are copied into each; the source may be
     * null.
     */
    public static List<DynamicObject> getAttentionDynamicObjects(DynamicObject source, Long userId, List<Long> employeeIds) {
        List<DynamicObject> attentions = new ArrayList<>(employeeIds.size());
        for (Long employeeId : employeeIds) {
            DynamicObject attention = MY_ATTENTION_HELPER.generateEmptyDynamicObject();
            if (source != null) {
                for (IDataEntityProperty property : source.getDataEntityType().getProperties()) {
                    if (!"id".equals(property.getName())) {
                        attention.set(property.getName(), source.get(property.getName()));
                    }
                }
            }
            attention.set("employeeid", employeeId);
            attention.set("user", userId);
            attentions.add(attention);
        }
        return attentions;
    }
}
