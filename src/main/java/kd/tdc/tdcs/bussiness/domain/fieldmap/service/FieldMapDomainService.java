/*
 * Looks up one tdcs_filemapmanager record through a single static helper.
 */
package kd.tdc.tdcs.bussiness.domain.fieldmap.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class FieldMapDomainService {

    private static final HRBaseServiceHelper FIELD_MAP_HELPER = new HRBaseServiceHelper("tdcs_filemapmanager");

    public static DynamicObject queryOne(String selectProperties, QFilter[] qFilters) {
        // A non-empty property list queries only those properties; null or empty loads the whole
        // object with the same filters.
        return HRStringUtils.isNotEmpty(selectProperties) ? FIELD_MAP_HELPER.queryOne(selectProperties, qFilters)
                : FIELD_MAP_HELPER.loadDynamicObject(qFilters);
    }
}
