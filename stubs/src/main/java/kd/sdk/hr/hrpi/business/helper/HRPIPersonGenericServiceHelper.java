/*
 * Stand-in of the host platform: the hrpi helper for a person's attached records, answering from
 * the store's rows of the attached entity.
 */
package kd.sdk.hr.hrpi.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class HRPIPersonGenericServiceHelper {

    private HRPIPersonGenericServiceHelper() {
    }

    /** The entity's rows that pass the filter, in that order. */
    public static DynamicObject[] queryAttachInfo(String entityNumber, String selectFields, QFilter filter,
                                                  String orderBy) {
        return new HRBaseServiceHelper(entityNumber).query(selectFields, new QFilter[]{filter}, orderBy);
    }
}
