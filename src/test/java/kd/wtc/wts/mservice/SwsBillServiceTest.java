/*
 * Checks the shift-swap bill service over rows in the in-memory store: bills are saved with the
 * shared example helpers, then read back by attendance file and date range, discarded, or matched
 * to swap rules. Each test keeps to its own file ids because the store outlives a single test, and
 * lists are compared in the order the rows were saved.
 */
package kd.wtc.wts.mservice;

import static kd.wtc.wts.example.ScheduleExample.day;
import static kd.wtc.wts.example.ScheduleExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wts.common.SwRuleQuery;
import kd.sdk.wtc.wts.common.SwRuleResp;
import kd.wtc.wtbs.common.bill.BillQueryParam;

class SwsBillServiceTest {

    private final SwsBillService service = new SwsBillService();

    /**
     * Of file 3100's bills, 03-31 is kept and 04-01 dropped, so the end date counts; 3102 has a
     * bill in range but is not asked for.
     */
    @Test
    void querySwsBillAndQueryBillGiveTheFilesBillsInTheRange() {
        long first = bill(3100L, "2026-03-02");
        long second = bill(3100L, "2026-03-31");
        bill(3100L, "2026-04-01");
        long other = bill(3101L, "2026-03-05");
        bill(3102L, "2026-03-05");

        // With no extra filter, 3100 gives [first, second] and 3101 gives [other], each list in
        // saving order.
        Map<Long, List<DynamicObject>> bills = service.querySwsBill(Arrays.asList(3100L, 3101L), day("2026-03-01"),
            day("2026-03-31"), null);
        assertEquals(Arrays.asList(first, second), ids(bills.get(3100L)));
        assertEquals(Collections.singletonList(other), ids(bills.get(3101L)));
        assertEquals(2, bills.size());

        // The extra filter applies on top of file and date; 3101 then matches nothing and gets no
        // key, not an empty list.
        bills = service.querySwsBill(Arrays.asList(3100L, 3101L), day("2026-03-01"), day("2026-03-31"),
            new QFilter("id", "=", second));
        assertEquals(Collections.singleton(3100L), bills.keySet());
        assertEquals(Collections.singletonList(second), ids(bills.get(3100L)));

        // The same conditions through BillQueryParam give one flat list over both files.
        BillQueryParam param = new BillQueryParam();
        param.setAttFileBoIds(Arrays.asList(3100L, 3101L));
        param.setStartDate(day("2026-03-01"));
        param.setEndDate(day("2026-03-31"));
        assertEquals(Arrays.asList(first, second, other), ids(service.queryBill(param)));
    }

    /**
     * Only the listed bill gets discardstatus "1"; its sibling keeps none (null).
     */
    @Test
    void discardBillMarksOnlyThoseBills() {
        long discarded = bill(3110L, "2026-03-02");
        long kept = bill(3110L, "2026-03-03");

        service.discardBill(Collections.singletonList(discarded));

        // bills[0] and bills[1] follow saving order: discarded, then kept.
        DynamicObject[] bills = new HRBaseServiceHelper("wts_swshiftbill").query("*",
            new QFilter[] {new QFilter("attfilebo", "=", 3110L)});
        assertEquals(discarded, bills[0].getLong("id"));
        assertEquals("1", bills[0].getString("discardstatus"));
        assertEquals(kept, bills[1].getLong("id"));
        assertNull(bills[1].getString("discardstatus"));
    }

    /**
     * The 2025 version is not current, so 2025-03-02 gets a null id and name even though that
     * version covers the day and has rule 9; 2026-03-02 gets the current version's rule.
     */
    @Test
    void fillSWRuleInfoGivesTheRuleOfTheCurrentFileWhereItCoversTheDate() {
        long rule = save("wts_swshiftrule", "name", "Swap within a week").getLong("id");
        save("wtbs_attfile", "boid", 3120L, "startdate", day("2025-01-01"), "enddate", day("2025-12-31"),
            "iscurrentversion", false, "swrule", 9L);
        save("wtbs_attfile", "boid", 3120L, "startdate", day("2026-01-01"), "enddate", day("2026-12-31"),
            "iscurrentversion", true, "swrule", rule);

        List<SwRuleResp> answers = service.fillSWRuleInfo(Arrays.asList(new SwRuleQuery(3120L, day("2026-03-02")),
            new SwRuleQuery(3120L, day("2025-03-02"))));

        assertEquals(2, answers.size());
        assertEquals(day("2026-03-02"), answers.get(0).getDate());
        assertEquals(Long.valueOf(rule), answers.get(0).getRuleId());
        assertEquals("Swap within a week", answers.get(0).getRuleName());
        assertEquals(day("2025-03-02"), answers.get(1).getDate());
        assertNull(answers.get(1).getRuleId());
        assertNull(answers.get(1).getRuleName());
    }

    /**
     * Saves a swap bill for the file on a yyyy-MM-dd day and returns its store id.
     */
    private static long bill(long attFileBoId, String date) {
        return save("wts_swshiftbill", "attfilebo", attFileBoId, "swdate", day(date)).getLong("id");
    }

    private static List<Long> ids(List<DynamicObject> bills) {
        return bills.stream().map(bill -> bill.getLong("id")).collect(Collectors.toList());
    }
}
