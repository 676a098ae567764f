/*
 * Checks that the search bury-point service hands search and view-detail events to the preset
 * implementation, observed through the java.util.logging records that implementation writes. A
 * handler on that implementation's logger captures message texts in order. It is removed in a
 * finally block so it stays off the logger for later tests. search is expected to put a search id
 * into the view cache, and viewDetail is expected to log that same id together with the employee
 * id.
 */
package kd.tdc.tdcs.bussiness.domain.talentsearch.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.application.service.TalentSearchApplicationServiceTest.View;
import kd.tdc.tdcs.common.bo.talentsearch.SearchPage;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultVO;

class SearchBuryPointServiceTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void searchAndViewDetailReachThePresetPlugin() {
        // Message texts in publish order: index 0 is the search record and index 1 the view-detail
        // record.
        List<String> logged = new ArrayList<>();
        Logger logger = Logger.getLogger(SearchBuryPointPresetImplService.class.getName());
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        logger.addHandler(handler);
        try {
            View view = new View();
            SearchPage<SearchResultVO> page = new SearchPage<>();
            page.getSearchParam().setSearchContent("张");
            page.setPageindex(2);
            page.setDatacount(15L);

            SearchBuryPointService.search(page, view);
            // Read between the two calls so the id that viewDetail logs can be compared with the
            // one search stored.
            String searchId = view.cache.get("searchid");
            SearchBuryPointService.viewDetail(42L, view);

            assertNotNull(searchId);
            String map = logged.get(0);
            assertTrue(map.contains("id=" + TestData.USER_ID) && map.contains("keyword=张") && map.contains("pagenum=2")
                    && map.contains("resultcount=15"), map);
            assertEquals("SearchExtentImpl->viewDetail,searchId:" + searchId + ",empId:42", logged.get(1));
        } finally {
            logger.removeHandler(handler);
        }
    }
}
