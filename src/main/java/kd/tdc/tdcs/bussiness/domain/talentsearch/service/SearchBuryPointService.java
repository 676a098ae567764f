/*
 * Reports search and view-detail events to the ITalentSearchExtPlugin found by the HR plugin
 * proxy, linking the two with a generated search id. search builds a map describing the user,
 * keyword, page and result count, hands it to onSearch and stores the new id in the view's page
 * cache under "searchid". viewDetail later reads that id from the same view's cache and sends it
 * with the employee id to onViewDetail. So search must have run on the view first for the detail
 * event to carry a search id.
 */
package kd.tdc.tdcs.bussiness.domain.talentsearch.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.sdk.tdc.tdcs.business.extpoint.search.ITalentSearchExtPlugin;
import kd.sdk.tdc.tdcs.business.extpoint.search.SearchEventArgs;
import kd.sdk.tdc.tdcs.business.extpoint.search.ViewDetailEventArgs;
import kd.tdc.tdcs.common.bo.talentsearch.SearchPage;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultVO;

public class SearchBuryPointService {
    private static final Log logger = LogFactory.getLog(SearchBuryPointService.class);
    /**
     * Keys of the map handed to onSearch; SEARCH_ID is also the page cache key that connects
     * search with viewDetail.
     */
    public final static String ID_2 = "id";
    public final static String NAME = "name";
    public final static String KEY_WORD = "keyword";
    public final static String PAGE_NUM = "pagenum";
    public final static String DATE_TIME = "datetime";
    public final static String CLIENT = "client";
    public final static String RESULT_COUNT = "resultcount";
    public final static String SEARCH_ID = "searchid";


    public static void search(SearchPage<SearchResultVO> page, IFormView view) {
        HRPluginProxy<ITalentSearchExtPlugin> pluginProxy = HRPlugInProxyFactory.create(null, ITalentSearchExtPlugin.class, "kd.sdk.tdc.tdcs.business.extpoint.search.ITalentSearchExtPlugin", null);
        IPageCache pageCache = view.getPageCache();

        // A fresh id is generated on every call, but it is cached only inside the callback after
        // onSearch returns. If the callback does not run or onSearch throws, the previous id stays
        // cached.
        String searchId = ID.genStringId();
        pluginProxy.callReplaceIfPresent(plugin -> {
            if (plugin != null) {
                Map<String, Object> map = new HashMap<>(16);
                RequestContext requestContext = RequestContext.getOrCreate();
                // The ID_2 key carries the current user's id, and NAME that user's name.
                map.put(ID_2, requestContext.getCurrUserId());
                map.put(NAME, requestContext.getUserName());
                map.put(KEY_WORD, page.getSearchParam().getSearchContent());
                map.put(PAGE_NUM, page.getPageindex());
                map.put(DATE_TIME, new Date());
                map.put(CLIENT, requestContext.getClient());
                // Page number and result count come from the page object, not from counting its
                // rows.
                map.put(RESULT_COUNT, page.getDatacount());

                SearchEventArgs eventArgs = new SearchEventArgs(map);
                plugin.onSearch(eventArgs);
                pageCache.put(SEARCH_ID, searchId);

                logger.info("SearchBuryPointInterface->search,map:{},searchId:{}", map, searchId);
            }
            // The callback's return value is not used by either method.
            return null;
        });
    }

    public static void viewDetail(long empId, IFormView view) {
        HRPluginProxy<ITalentSearchExtPlugin> pluginProxy = HRPlugInProxyFactory.create(null, ITalentSearchExtPlugin.class, "kd.sdk.tdc.tdcs.business.extpoint.search.ITalentSearchExtPlugin", null);

        IPageCache pageCache = view.getPageCache();
        // Read before the callback runs; it holds whatever the last search stored for this view,
        // or the cache's value for a missing key if none did.
        String searchIdStr = pageCache.get(SEARCH_ID);

        pluginProxy.callReplaceIfPresent(plugin -> {
            if (plugin != null) {
                ViewDetailEventArgs eventArgs = new ViewDetailEventArgs(searchIdStr, empId);

                plugin.onViewDetail(eventArgs);

                logger.info("SearchBuryPointInterface->viewDetail,searchIdStr:{},empId:{}", searchIdStr, empId);
            }
            return null;
        });
    }
}
