/*
 * Builds a new RequestContext that takes the tenant, session, trace, client and transaction fields
 * of an existing context but runs as a given user, and logs the switch.
 */
package kd.tdc.tdcs.bussiness.infrastructure.utils;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * <p>
 * 临时用户工具类
 * </p>
 */
public class RequestContextUtils {
    private final static Log LOG = LogFactory.getLog(RequestContextUtils.class);

    /**
     * The constructor is private, so the class is used only through its static method.
     */
    private RequestContextUtils() {

    }

    /**
     * 复制请求线程变量，并替换为指定用户
     * @param rc 原请求上下文
     * @param userId 用户ID
     * @param userName 用户名
     * @return 复制后的请求上下文
     */
    public static RequestContext copyRequestContext(RequestContext rc, String userId, String userName) {
        // A fresh context is always created, so the returned object is never rc itself.
        RequestContext copy = RequestContext.create(false);
        // With rc null, none of these fields are copied, and the result holds only what
        // create(false) sets plus the user id and name below.
        if (rc != null) {
            // 复制原有属性
            copy.setRequestId(rc.getRequestId());
            copy.setTraceId(rc.getTraceId()); // 链路追踪ID，便于全链路排查
            copy.setClient(rc.getClient());
            copy.setUserAgent(rc.getUserAgent());
            copy.setGlobalSessionId(rc.getGlobalSessionId());
            copy.setLocalSessionId(rc.getLocalSessionId());
            copy.setTenantId(rc.getTenantId());
            copy.setTenantCode(rc.getTenantCode());
            copy.setOrgId(rc.getOrgId());
            copy.setUserOpenId(rc.getUserOpenId());
            copy.setUserType(rc.getUserType());
            copy.setClientFullContextPath(rc.getClientFullContextPath());
            copy.setClientUrl(rc.getClientUrl());
            copy.setQueryString(rc.getQueryString());
            copy.setLang(rc.getLang());
            copy.setTenantInfo(rc.getTenantInfo());
            copy.setLoginIP(rc.getLoginIP());
            copy.setLoginTime(rc.getLoginTime());
            copy.setDebugInfo(rc.getDebugInfo());
            copy.setYzjAppId(rc.getYzjAppId());
            copy.setYzjAppTicket(rc.getYzjAppTicket());
            copy.setAccountId(rc.getAccountId());
            copy.setUid(rc.getUid());
            copy.setTccTransactionId(rc.getTccTransactionId()); // 分布式场景相关
            copy.setTccBranchId(rc.getTccBranchId());
            copy.setAccCompanyId(rc.getAccCompanyId());
            copy.setApi3rdAppId(rc.getApi3rdAppId());
            copy.setBizPartnerId(rc.getBizPartnerId());
        }
        // User id and name are set after the copy, so they always replace rc's user. Other user
        // fields, such as userOpenId and userType, still come from rc unchanged.
        copy.setUserId(userId);
        copy.setUserName(userName);
        // 打印日志
        LOG.info("copyRequestContext: userId={}, userName={}, traceId={}", userId, userName, copy.getTraceId());
        return copy;
    }
}
