/*
 * Stand-in of the host platform: the filter of the base data an org may use, that is the rows
 * the org (or one of the orgs) created.
 */
package kd.bos.servicehelper.basedata;

import java.util.Collections;
import java.util.List;

import kd.bos.basedata.service.BaseDataServiceImpl;
import kd.bos.orm.query.QFilter;

public final class BaseDataServiceHelper {

    private BaseDataServiceHelper() {
    }

    public static QFilter getBaseDataFilter(String entityNum, Long orgId) {
        return new BaseDataServiceImpl().getBaseDataFilter(entityNum, Collections.singletonList(orgId), false);
    }

    public static QFilter getBaseDataFilter(String entityNum, List<Long> orgIds, boolean includeSub) {
        return new BaseDataServiceImpl().getBaseDataFilter(entityNum, orgIds, includeSub);
    }
}
