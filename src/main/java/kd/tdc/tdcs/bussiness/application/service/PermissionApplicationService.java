/*
 * Builds QFilter conditions that restrict queries to what the current user, taken from
 * RequestContext, may see: function permission, data rules, administrative organisations and
 * business organisations. Every method is static and stateless. Most return a constant 1 = 1
 * filter when access is unrestricted, and either a 1 = 0 filter or an id-in filter otherwise, so
 * the result can be combined into a query directly; getPermOrgs and assembleFilterByOr can instead
 * return null, which callers must check.
 */
package kd.tdc.tdcs.bussiness.application.service;

import java.util.List;
import java.util.Objects;

import kd.bos.basedata.service.BaseDataServiceImpl;
import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.sdk.hr.hbp.business.helper.permission.HRPermissionServiceHelper;

/**
 * 权限参数应用服务
 */
public class PermissionApplicationService {


    /**
     * 业务组织视图类型
     */
    private static final String tdcViewType = "34";


    /**
     * 功能权限构造条件
     *
     * @param appNum      应用编码
     * @param entityName  实体编码
     * @param permItemId  权限ID
     * @return            过滤参数
     */
    public static QFilter functionPermissionQFilter(String appNum, String entityName, String permItemId) {
        // A denied function permission yields 1 = 0, which matches no rows, rather than null, so
        // callers can always combine the result.
        boolean permission = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appNum, entityName, permItemId);
        if (permission) {
            return new QFilter("1", "=", 1);
        } else {
            return new QFilter("1", "=", 0);
        }
    }


    /**
     * 数据规则构造条件
     *
     * @param appNum      应用编码
     * @param entityName  实体编码
     * @param permItemId  权限ID
     * @return            过滤参数
     */
    public static QFilter dataRuleQfilter(String appNum, String entityName, String permItemId) {
        // Same as getDataRule except that the app number is first turned into an app id through
        // AppMetadataCache.
        return HRPermissionServiceHelper.getDataRule(RequestContext.get().getCurrUserId(),
                AppMetadataCache.getAppInfo(appNum).getId(), entityName, permItemId, null);
    }


    /**
     * 行政组织权限构造条件
     *
     * @param appNum      应用编码
     * @param entityName  实体编码
     * @param permItemId  权限ID
     * @param propKey     字段key
     * @return            过滤参数
     */
    public static QFilter adminOrgQFilter(String appNum, String entityName, String permItemId, String propKey) {
        // Calls a service of the hrcs app by name; the argument array order must match that remote
        // method's parameters, and the result is cast to AuthorizedOrgResult.
        AuthorizedOrgResult adminOrgResult = (AuthorizedOrgResult) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSBizDataPermissionService", "getAuthorizedAdminOrgSet",
                new Object[]{RequestContext.get().getCurrUserId(), AppMetadataCache.getAppInfo(appNum).getId(), entityName, permItemId, propKey});
        if (adminOrgResult.isHasAllOrgPerm()) {
            return new QFilter("1", "=", 1);
        } else {
            // Restricts propKey to the permitted admin org ids returned by the call above.
            return new QFilter(propKey, "in", adminOrgResult.getHasPermOrgs());
        }
    }

    /**
     * 业务组织权限构造条件
     *
     * @param appNum      应用编码
     * @param entityName  实体编码
     * @param permItemId  权限ID
     * @param propKey     字段key
     * @return            过滤参数
     */
    public static QFilter bosOrgQFilter(String appNum, String entityName, String permItemId, String propKey) {
        // Looks up the current user's permitted organisations in the view given by tdcViewType,
        // then builds the filter on propKey the same way as adminOrgQFilter.
        HasPermOrgResult businessOrgResult = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                tdcViewType, AppMetadataCache.getAppInfo(appNum).getId(), entityName, permItemId, true);
        if (businessOrgResult.hasAllOrgPerm()) {
            return new QFilter("1", "=", 1);
        } else {
            return new QFilter(propKey, "in", businessOrgResult.getHasPermOrgs());
        }
    }


    /**
     * 数据规则
     *
     * @param appId       应用id
     * @param entityName  单据名称
     * @param permItemId  功能点id
     * @return            过滤参数
     */
    public static QFilter getDataRule(String appId, String entityName, String permItemId) {
        return HRPermissionServiceHelper.getDataRule(RequestContext.get().getCurrUserId(), appId, entityName, permItemId, null);
    }


    /**
     * 获取业务组织过滤条件
     *
     * @param userId    用户id
     * @param appId     应用id
     * @param entityNum 实体编码
     * @return 有业务组织权限的业务组织ids
     */
    public static QFilter getPermOrgs(Long userId, String appId, String entityNum) {
        HasPermOrgResult orgPerm = PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNum, "47150e89000000ac");
        // A null lookup result makes the method return null rather than a deny filter.
        if (Objects.nonNull(orgPerm)) {
            if (orgPerm.hasAllOrgPerm()) {
                return new QFilter("1", "=", 1);
            } else {
                List<Long> perms = orgPerm.getHasPermOrgs();
                return assembleFilterByOr(entityNum, perms);
            }
        }
        return null;
    }


    /**
     * 根据组织ID集合组装成组织id in成或者关系的过滤条件
     *
     * @param entityNum 实体编码
     * @param perms     有业务组织权限的业务组织ids
     * @return 或者关系的过滤条件
     */
    public static QFilter assembleFilterByOr(String entityNum, List<Long> perms) {
        QFilter perFilter = null;
        // Null or empty id lists skip the base data lookup and return null, so a user with no
        // permitted organisations gets null, not a filter that matches nothing.
        if (!Objects.isNull(perms) && !perms.isEmpty()) {
            perFilter = new BaseDataServiceImpl().getBaseDataFilter(entityNum, perms, true);
        }
        return perFilter;
    }

}
