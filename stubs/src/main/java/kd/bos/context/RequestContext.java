/*
 * Stand-in of the host platform: the current user, org and user name of a request, one per thread.
 */
package kd.bos.context;

import java.io.Serializable;
import java.util.UUID;

public class RequestContext implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static final ThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();

    private long currUserId;
    private long orgId;
    private String userName;
    private String accountId = "stub";
    private String tenantId = "stub";
    private String lang = "zh_CN";
    private String traceId = UUID.randomUUID().toString();
    private String globalSessionId = UUID.randomUUID().toString();
    private String requestId;
    private String client;
    private String userAgent;
    private String localSessionId;
    private String tenantCode;
    private String userOpenId;
    private String userType;
    private String clientFullContextPath;
    private String clientUrl;
    private String queryString;
    private Object tenantInfo;
    private String loginIP;
    private String loginTime;
    private Object debugInfo;
    private String yzjAppId;
    private String yzjAppTicket;
    private String uid;
    private String tccTransactionId;
    private String tccBranchId;
    private String accCompanyId;
    private String api3rdAppId;
    private String bizPartnerId;

    public static RequestContext get() {
        RequestContext context = CURRENT.get();
        if (context == null) {
            context = new RequestContext();
            CURRENT.set(context);
        }
        return context;
    }

    public static RequestContext getOrCreate() {
        return get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    /** Opens a context for a user, as the host does for each request. */
    public static RequestContext create(long userId, long orgId, String userName) {
        RequestContext context = new RequestContext();
        context.setCurrUserId(userId);
        context.setOrgId(orgId);
        context.setUserName(userName);
        CURRENT.set(context);
        return context;
    }

    /** A new context, made the current one of this thread when bind is true. */
    public static RequestContext create(boolean bind) {
        RequestContext context = new RequestContext();
        if (bind) {
            CURRENT.set(context);
        }
        return context;
    }

    /** A copy of the context, made the current one of this thread. */
    public static RequestContext copyAndSet(RequestContext context) {
        RequestContext copy = context.copy();
        CURRENT.set(copy);
        return copy;
    }

    public static RequestContext copy(RequestContext context) {
        return context == null ? null : context.copy();
    }

    public RequestContext copy() {
        try {
            return (RequestContext) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public void setUserId(String userId) {
        this.currUserId = userId == null || userId.isEmpty() ? 0L : Long.parseLong(userId);
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getGlobalSessionId() {
        return globalSessionId;
    }

    public void setGlobalSessionId(String globalSessionId) {
        this.globalSessionId = globalSessionId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getLocalSessionId() {
        return localSessionId;
    }

    public void setLocalSessionId(String localSessionId) {
        this.localSessionId = localSessionId;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getUserOpenId() {
        return userOpenId;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getClientFullContextPath() {
        return clientFullContextPath;
    }

    public void setClientFullContextPath(String clientFullContextPath) {
        this.clientFullContextPath = clientFullContextPath;
    }

    public String getClientUrl() {
        return clientUrl;
    }

    public void setClientUrl(String clientUrl) {
        this.clientUrl = clientUrl;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public Object getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(Object tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public Object getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(Object debugInfo) {
        this.debugInfo = debugInfo;
    }

    public String getYzjAppId() {
        return yzjAppId;
    }

    public void setYzjAppId(String yzjAppId) {
        this.yzjAppId = yzjAppId;
    }

    public String getYzjAppTicket() {
        return yzjAppTicket;
    }

    public void setYzjAppTicket(String yzjAppTicket) {
        this.yzjAppTicket = yzjAppTicket;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTccTransactionId() {
        return tccTransactionId;
    }

    public void setTccTransactionId(String tccTransactionId) {
        this.tccTransactionId = tccTransactionId;
    }

    public String getTccBranchId() {
        return tccBranchId;
    }

    public void setTccBranchId(String tccBranchId) {
        this.tccBranchId = tccBranchId;
    }

    public String getAccCompanyId() {
        return accCompanyId;
    }

    public void setAccCompanyId(String accCompanyId) {
        this.accCompanyId = accCompanyId;
    }

    public String getApi3rdAppId() {
        return api3rdAppId;
    }

    public void setApi3rdAppId(String api3rdAppId) {
        this.api3rdAppId = api3rdAppId;
    }

    public String getBizPartnerId() {
        return bizPartnerId;
    }

    public void setBizPartnerId(String bizPartnerId) {
        this.bizPartnerId = bizPartnerId;
    }
}
