/*
 * Application-layer entry point to the configuration parameters (tdcs_cfgparam): each getter
 * passes through to CommCfgParamDomainService and returns its answer unchanged, so a blank list
 * or map parameter gives null.
 */
package kd.tdc.tdcs.bussiness.application.service;

import java.util.List;
import java.util.Map;

import kd.tdc.tdcs.bussiness.domain.cfgparam.service.CommCfgParamDomainService;

/**
 * 配置参数应用服务
 */
public class CommCfgParamApplicationService {

    /**
     * Created once per instance and shared by every getter.
     */
    private final CommCfgParamDomainService commCfgParamDomainService = new CommCfgParamDomainService();

    /**
     * The boxed Boolean is passed on unchanged, so it can be null if the domain service returns
     * null.
     */
    public Boolean getNeedReason() {
        return commCfgParamDomainService.getNeedReason();
    }

    public String showSearchLine() {
        return commCfgParamDomainService.showSearchLine();
    }

    public Boolean hasTalentpool() {
        return commCfgParamDomainService.hasTalentpool();
    }

    public Boolean hasTalentrecommend() {
        return commCfgParamDomainService.hasTalentrecommend();
    }

    public Boolean hasAttention() {
        return commCfgParamDomainService.hasAttention();
    }

    public Boolean hasHome() {
        return commCfgParamDomainService.hasHome();
    }

    /**
     * Returned as the domain service's own list, not a copy made here.
     */
    public List<String> getHyperlinkPropertiesConfigParam() {
        return commCfgParamDomainService.getHyperlinkPropertiesConfigParam();
    }

    public Map<String, String> getCardPropsConfigParam() {
        return commCfgParamDomainService.getCardPropsConfigParam();
    }

    public String getCardFieldDefaultIcon() {
        return commCfgParamDomainService.getCardFieldDefaultIcon();
    }

    /**
     * Returned as text with no parsing here.
     */
    public String getSearchLineSeq() {
        return commCfgParamDomainService.getSearchLineSeq();
    }

    /**
     * Text as well, so a caller that needs a number has to convert it.
     */
    public String getHisRecordDefaultSize() {
        return commCfgParamDomainService.getHisRecordDefaultSize();
    }

    public String getAssociationDefaultSize() {
        return commCfgParamDomainService.getAssociationDefaultSize();
    }

    /**
     * This and the three getters below return primitive boolean, so callers get no null from them,
     * unlike the Boolean getters above.
     */
    public boolean getExpandFilterBySeniorSearch() {
        return commCfgParamDomainService.getExpandFilterBySeniorSearch();
    }

    public boolean getExpandFilterBySearch() {
        return commCfgParamDomainService.getExpandFilterBySearch();
    }

    public boolean getExpandFilterByMyAttention() {
        return commCfgParamDomainService.getExpandFilterByMyAttention();
    }

    public boolean getExpandFilterByMenu() {
        return commCfgParamDomainService.getExpandFilterByMenu();
    }
}
