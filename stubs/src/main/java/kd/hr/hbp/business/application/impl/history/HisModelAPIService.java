/*
 * Stand-in of the host platform: the history-model service. The versions are kept as rows of
 * their entity in the store: each object is saved (a new row when it has no id, else merged into
 * its row) and comes back with its id set.
 */
package kd.hr.hbp.business.application.impl.history;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.history.param.HisCreateVersionParam;
import kd.hr.hbp.common.model.history.param.HisCreateVersionReturnData;

public class HisModelAPIService {

    public HisCreateVersionReturnData createDataVersions(HisCreateVersionParam param) {
        List<DynamicObject> versions = param.getDataList() == null ? new ArrayList<>() : param.getDataList();
        new HRBaseServiceHelper(param.getEntityNumber()).save(versions.toArray(new DynamicObject[0]));
        return new HisCreateVersionReturnData(versions);
    }
}
