/*
 * Checks review-result generation and queries on hrti_reviewresult. generateReviewResultData takes
 * field maps. An input whose talent file, activity and map key match a stored row updates that
 * row, while other inputs are inserted, all within one call that is undone as a whole when it
 * fails. The query methods filter by employee, finish date, org, activity, map key and the
 * default-map flag.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.stub.Store;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.domain.reviewresult.service.ReviewResultDomainService;

class ReviewResultApplicationServiceTest {

    private static final String RESULT = "hrti_reviewresult";

    private final ReviewResultApplicationService service = new ReviewResultApplicationService();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    /**
     * Every input belongs to employee 7. The trailing arguments are read as key and value pairs,
     * so an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> input(Long file, long activity, String mapKey, Object... more) {
        Map<String, Object> data = new HashMap<>();
        data.put("employee", 7L);
        data.put("talentfile", file);
        data.put("activityid", activity);
        data.put("mapkey", mapKey);
        for (int i = 0; i < more.length; i += 2) {
            data.put((String) more[i], more[i + 1]);
        }
        return data;
    }

    private static DynamicObject byMapKey(DynamicObject[] rows, String mapKey) {
        // Throws NoSuchElementException when no row has the map key.
        return Arrays.stream(rows).filter(r -> mapKey.equals(r.getString("mapkey"))).findFirst().orElseThrow();
    }

    @Test
    void generateAddsNewResultsAndUpdatesStoredOnesKeepingTheirFinishDate() {
        DynamicObject stored = row(RESULT, "employee", 7L, "talentfile", 11L, "activityid", 21L, "mapkey", "A",
                "positionnumber", "P0", "actfinishdate", day(-30));

        // A matches the stored row on talent file 11, activity 21 and key A, so it updates that
        // row. B has no match and is inserted. C has no talent file and is not stored.
        service.generateReviewResultData(Arrays.asList(
                input(11L, 21, "A", "positionnumber", "P1", "actfinishdate", "2024-05-01 10:00:00"),
                input(11L, 21, "B", "positionnumber", "P2", "actfinishdate", "2024-05-01 10:00:00",
                        "activityname", "{\"zh_CN\":\"R\"}", "isdefaultmap", "1", "adminorg", 31L),
                input(null, 21, "C")));

        DynamicObject updated = load(RESULT, stored.getPkValue());
        assertEquals("P1", updated.getString("positionnumber"));
        // The update keeps the stored finish date instead of taking the one in the input.
        assertEquals(day(-30), updated.getDate("actfinishdate"));
        assertEquals(TestData.USER_ID, updated.getLong("modifier"));
        DynamicObject[] rows = service.listReviewResult(7L);
        assertEquals(2, rows.length);
        DynamicObject added = byMapKey(rows, "B");
        assertEquals("P2", added.getString("positionnumber"));
        // The activity name arrives as a JSON map of locale to text and is stored so that it reads
        // back as R.
        assertEquals("R", added.getString("activityname"));
        assertEquals(31L, added.getLong("adminorg"));
        assertEquals(TestData.USER_ID, added.getLong("creator"));
        // B is the only default-map row for org 31 and activity 21, so it is the latest one.
        assertEquals(added.getPkValue(), service.queryDefaultMapLatestReviewResult(List.of(31L), 21L).getPkValue());
    }

    @Test
    void failedUpdateRollsBackTheInsertsOfTheSameCall() {
        // The stored row matches the second input, which carries a session id. The first input,
        // with talent file 12, is a plain insert.
        row(RESULT, "talentfile", 11L, "activityid", 21L, "mapkey", "A");

        assertThrows(KDBizException.class, () -> service.generateReviewResultData(Arrays.asList(
                input(12L, 21, "A"), input(11L, 21, "A", "sessionid", "x"))));

        // The call throws, and the count stays at 1, so the insert from the first input was rolled
        // back with the failure.
        assertEquals(1, Store.count(RESULT, null));
    }

    @Test
    void queriesFilterByEmployeeFinishDateOrgActivityAndMap() {
        row(RESULT, "employee", 7L, "adminorg", 31L, "activityid", 21L, "mapkey", "A", "isdefaultmap", "1",
                "actfinishdate", day(-10));
        DynamicObject latest = row(RESULT, "employee", 8L, "adminorg", 31L, "activityid", 21L, "mapkey", "B",
                "isdefaultmap", "1", "actfinishdate", day(-1));
        // This row is later than the others but is not a default map, so the default-map query
        // below must ignore it.
        row(RESULT, "employee", 7L, "adminorg", 32L, "activityid", 21L, "mapkey", "A", "isdefaultmap", "0",
                "actfinishdate", day(5));

        assertEquals(2, service.listReviewResult(7L).length);
        // The date bound leaves one of employee 7's two rows, separating the day -10 row from the
        // day 5 row.
        assertEquals(1, service.listReviewResult(7L, day(0)).length);
        // An empty org list adds no org filter. Among default-map rows of activity 21, day -1
        // beats day -10.
        assertEquals(latest.getPkValue(), service.queryDefaultMapLatestReviewResult(Collections.emptyList(), 21L)
                .getPkValue());
        assertEquals(1, service.queryReviewResults(List.of(31L), 21L, "A").length);
        assertEquals(2, service.queryReviewResults(null, 21L, "A").length);
        // A null org list skips the org filter, so both rows keyed A match. An unknown activity
        // matches nothing.
        assertEquals(0, service.queryReviewResults(null, 22L, "A").length);
        ReviewResultDomainService domain = new ReviewResultDomainService();
        // An empty selection string still returns both of employee 7's rows. Selecting mapkey
        // returns employee 8's single row.
        assertEquals(2, domain.getReviewResultByEmployeeId(7L, "").length);
        assertEquals(1, domain.getReviewResultByEmployeeId(8L, "mapkey").length);
    }
}
