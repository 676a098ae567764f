/*
 * Reads platform user records from bos_user, returning only id, name and number, either for one
 * user by primary key or for all users matching the given filters.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.user;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @program: tdc
 */

public class BosQueryHelper {

    private static final HRBaseServiceHelper BOS_USER_HELPER = new HRBaseServiceHelper(
        "bos_user");

    public static DynamicObject queryBosUser(Object bosUserId) {
        return BOS_USER_HELPER
            .queryOriginalOne("id,name,number", bosUserId);
    }

    public static DynamicObject[] queryBosUserByFilters(QFilter[] qFilters) {

        DynamicObject[] result = BOS_USER_HELPER.query("id,name,number", qFilters);

        return result;
    }
}
