/*
 * Drives the schedule service's roster sync and checks the wts_roster rows it leaves in the
 * in-memory store. Each test makes its own attendance file, passes string-valued rows to
 * syncRosterByAttFile or a file-to-schedule map to syncRosterData, then reads the file's roster
 * back as a date-to-shift map.
 */
package kd.wtc.wts.mservice;

import static kd.wtc.wts.example.ScheduleExample.day;
import static kd.wtc.wts.example.ScheduleExample.save;
import static kd.wtc.wts.mservice.ScheduleServiceTest.file;
import static kd.wtc.wts.mservice.ScheduleServiceTest.schedule;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

// Work schedule 2400 has shift 2201 on 02-27 to 03-03 but 2202 on 03-02; files and people are each test's own.
class SyncRosterTest {

    private final ScheduleService service = new ScheduleService();

    /**
     * Runs once for the class; the store is static, so these five days serve every test.
     */
    @BeforeAll
    static void seedSchedule() {
        for (String date : Arrays.asList("2026-02-27", "2026-02-28", "2026-03-01", "2026-03-03")) {
            schedule(2400L, date, 2201L);
        }
        schedule(2400L, "2026-03-02", 2202L);
    }

    /**
     * 03-01 held shift 9 with type "1"; after the sync it reads 2201 and 03-02 gets 2202. The
     * written row takes person 2001 from the file, org 20 from the row's orgId and roster type
     * "2".
     */
    @Test
    void syncRosterByAttFileWritesTheScheduleIntoTheFilesRoster() {
        file(2100L, 2001L, "2026-02-01", "2026-03-31");
        save("wts_roster", "attperson", 2001L, "attfilebo", 2100L, "rosterdate", day("2026-03-01"), "shift", 9L,
            "rostertype", "1");

        Map<String, Object> result = service.syncRosterByAttFile(false,
            Collections.singletonList(row("2100", "2026-03-01", "2026-03-02")));

        assertEquals(Boolean.TRUE, result.get("success"));
        Map<String, Long> expected = new TreeMap<>();
        expected.put("2026-03-01", 2201L);
        expected.put("2026-03-02", 2202L);
        assertEquals(expected, shiftsOf(2100L));
        DynamicObject written = rosterOf(2100L).get("2026-03-02");
        assertEquals(2001L, written.getLong("attperson"));
        assertEquals(20L, written.getLong("org"));
        assertEquals("2", written.getString("rostertype"));
    }

    /**
     * The async call reports success before the rows exist, so the test polls every 50 ms, up to
     * 100 times (about 5 s), for the three days 03-01 to 03-03.
     */
    @Test
    void syncRosterByAttFileAsyncReturnsAtOnceAndWritesShortlyAfter() throws InterruptedException {
        file(2101L, 2002L, "2026-02-01", "2026-03-31");

        Map<String, Object> result = service.syncRosterByAttFile(true,
            Collections.singletonList(row("2101", "2026-03-01", "2026-03-03")));

        assertEquals(Boolean.TRUE, result.get("success"));
        for (int wait = 0; wait < 100 && shiftsOf(2101L).size() < 3; wait++) {
            Thread.sleep(50);
        }
        assertEquals(3, shiftsOf(2101L).size());
    }

    /**
     * Each case fails with its own message: empty list, null start date, non-numeric file id, end
     * before start.
     */
    @Test
    void syncRosterByAttFileRefusesBadInput() {
        Map<String, String> noDate = row("2102", null, "2026-03-02");
        Map<String, String> badId = row("x", "2026-03-01", "2026-03-02");
        Map<String, String> endBeforeStart = row("2102", "2026-03-02", "2026-03-01");
        assertEquals("input param error.", refused(Collections.emptyList()));
        assertEquals("input param exist null value.", refused(Collections.singletonList(noDate)));
        assertEquals("input param convert error.", refused(Collections.singletonList(badId)));
        assertEquals("time data is error.", refused(Collections.singletonList(endBeforeStart)));
    }

    /**
     * isUnCover true leaves rostered days alone: 03-01 keeps shift 9 and only 03-02 is filled,
     * with 2202.
     */
    @Test
    void syncRosterByAttFileUnCoverKeepsTheDaysAlreadyRostered() {
        file(2103L, 2003L, "2026-02-01", "2026-03-31");
        save("wts_roster", "attperson", 2003L, "attfilebo", 2103L, "rosterdate", day("2026-03-01"), "shift", 9L,
            "rostertype", "1");

        service.syncRosterByAttFile(false, Collections.singletonList(row("2103", "2026-03-01", "2026-03-02")),
            Collections.singletonMap("isUnCover", true));

        Map<String, Long> expected = new TreeMap<>();
        expected.put("2026-03-01", 9L);
        expected.put("2026-03-02", 2202L);
        assertEquals(expected, shiftsOf(2103L));
    }

    /**
     * Both files start 03-01 and the sync asks for 02-28 to 03-01. By default 02-28 is outside
     * file 2104 and skipped; with the control option set to the string "false", file 2105 gets
     * both days.
     */
    @Test
    void syncRosterByAttFileSkipsDaysOutsideTheFileUnlessControlIsOff() {
        file(2104L, 2004L, "2026-03-01", "2026-03-31");
        file(2105L, 2005L, "2026-03-01", "2026-03-31");

        service.syncRosterByAttFile(false, Collections.singletonList(row("2104", "2026-02-28", "2026-03-01")));
        service.syncRosterByAttFile(false, Collections.singletonList(row("2105", "2026-02-28", "2026-03-01")),
            Collections.singletonMap("wtc_roster_control_file_version_right", "false"));

        assertEquals(Collections.singleton("2026-03-01"), shiftsOf(2104L).keySet());
        assertEquals(2, shiftsOf(2105L).size());
    }

    /**
     * File 2106 runs 02-28 to 03-02, so the schedule's 02-27 and 03-03 are not written. The
     * empty-map call must leave those rows as they are.
     */
    @Test
    void syncRosterDataWritesEachFileOverItsOwnDays() {
        file(2106L, 2006L, "2026-02-28", "2026-03-02");

        service.syncRosterData(Collections.singletonMap(2106L, 2400L));
        service.syncRosterData(Collections.emptyMap());

        Map<String, Long> expected = new TreeMap<>();
        expected.put("2026-02-28", 2201L);
        expected.put("2026-03-01", 2201L);
        expected.put("2026-03-02", 2202L);
        assertEquals(expected, shiftsOf(2106L));
    }

    /**
     * All values are strings the service parses; org 20 and schedule 2400 are the same for every
     * row.
     */
    private static Map<String, String> row(String attFileBoId, String startDate, String endDate) {
        Map<String, String> row = new HashMap<>();
        row.put("attFileBoId", attFileBoId);
        row.put("orgId", "20");
        row.put("startDate", startDate);
        row.put("endDate", endDate);
        row.put("workSchId", "2400");
        return row;
    }

    /**
     * Runs a synchronous sync that must fail and hands back its message.
     */
    private String refused(List<Map<String, String>> rows) {
        Map<String, Object> result = service.syncRosterByAttFile(false, rows);
        assertEquals(Boolean.FALSE, result.get("success"));
        return (String) result.get("message");
    }

    /**
     * Keyed by yyyy-MM-dd in a TreeMap, so days sort by date and a second row for the same day
     * replaces the first.
     */
    private static Map<String, DynamicObject> rosterOf(long attFileBoId) {
        Map<String, DynamicObject> rosters = new TreeMap<>();
        for (DynamicObject row : new HRBaseServiceHelper("wts_roster").query("*",
            new QFilter[] {new QFilter("attfilebo", "=", attFileBoId)})) {
            rosters.put(WTCDateUtils.date2Str(row.getDate("rosterdate"), "yyyy-MM-dd"), row);
        }
        return rosters;
    }

    private static Map<String, Long> shiftsOf(long attFileBoId) {
        Map<String, Long> shifts = new TreeMap<>();
        rosterOf(attFileBoId).forEach((date, row) -> shifts.put(date, row.getLong("shift")));
        return shifts;
    }
}
