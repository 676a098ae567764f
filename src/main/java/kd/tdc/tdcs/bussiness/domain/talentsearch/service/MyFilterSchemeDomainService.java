/*
 * Saves and deletes a user's filter schemes of a search scene, rows of tdcs_myfilterscheme:
 * "user", "sceneid", "scenename" and "schemeselectedfilter" (the JSON of the selected filters).
 */
package kd.tdc.tdcs.bussiness.domain.talentsearch.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 我的筛选方案领域服务
 */
public class MyFilterSchemeDomainService {

    private static final Log LOG = LogFactory.getLog(MyFilterSchemeDomainService.class);

    private static final HRBaseServiceHelper FILTER_SCHEME_HELPER = new HRBaseServiceHelper("tdcs_myfilterscheme");

    /**
     * A scheme id of null or 0, or of no stored scheme, makes a new scheme of the user; otherwise
     * the scheme is updated. Returns the scheme's id.
     */
    public Long saveFilerScheme(Long schemeId, long sceneId, String sceneName, String schemeSelectedFilter, Long userId) {
        LOG.info("MyFilterSchemeDomainService.saveFilerScheme params: schemeId = {}, sceneId = {}", schemeId, sceneId);
        DynamicObject scheme = schemeId == null || schemeId == 0L ? null : FILTER_SCHEME_HELPER.loadSingle(schemeId);
        if (scheme == null) {
            scheme = FILTER_SCHEME_HELPER.generateEmptyDynamicObject();
            scheme.set("user", userId);
        }
        scheme.set("sceneid", sceneId);
        scheme.set("scenename", sceneName);
        scheme.set("schemeselectedfilter", schemeSelectedFilter);
        FILTER_SCHEME_HELPER.saveOne(scheme);
        return scheme.getLong("id");
    }

    public void deleteFilterScheme(long schemeId) {
        FILTER_SCHEME_HELPER.deleteOne(schemeId);
    }
}
