/*
 * Tests IScheduleService end to end by calling its methods by name and checking the per-day maps
 * they return. seedShifts runs once before all tests. It saves the shift versions that the tests
 * reference by bo id (1200 day, 1201 off from 2026, 1210 night, 1220 to 1222, and 1230 with two
 * versions) and one holiday. Each test then saves its own file, roster, exception or schedule rows
 * through ScheduleExample.save and the helpers at the end.
 */
package kd.wtc.wts.mservice;

import static kd.wtc.wts.example.ScheduleExample.day;
import static kd.wtc.wts.example.ScheduleExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;

// Each test has its own person, file and schedule ids: the store is shared by the whole run.
class ScheduleServiceTest {

    /**
     * Holds the id of 1200's version; tests expect it as the "shiftid" of a day rostered on bo
     * 1200, so results carry version ids rather than bo ids.
     */
    private static long dayShiftVersion;
    /**
     * Holds 1201's 2026 version, which is off; its 2025 version ends 2025-12-31, so a day in 2026
     * resolves here.
     */
    private static long offShiftVersion;
    private static long holidayId;

    @BeforeAll
    static void seedShifts() {
        // shift() takes whole hours, so 8 and 17 are saved as 28800 and 61200 seconds.
        dayShiftVersion = shift(1200L, false, 8, 17, "2026-01-01").getLong("id");
        // The end date is set on the row that save returned. Tests expect 1201's days in 2026 to
        // resolve to the off version rather than this 2025 one.
        shift(1201L, false, 8, 17, "2025-01-01").set("enddate", day("2025-12-31"));
        offShiftVersion = shift(1201L, true, 0, 0, "2026-01-01").getLong("id");
        // The night shift runs from 22:00 to 30 * 3600 seconds, which is 06:00 on the next day.
        shift(1210L, false, 22, 30, "2026-01-01");
        shift(1220L, false, 5, 13, "2026-01-01");
        shift(1221L, false, 8, 17, "2026-01-01");
        // Same hours as 1220 but with offnonplan set; the overlap tests expect it not to overlap
        // the night before, while 1220 does.
        shift(1222L, false, 5, 13, "2026-01-01").set("offnonplan", true);
        // 1230 runs 05:00 to 13:00 up to 2026-03-02 and 08:00 to 17:00 from 2026-03-03, so the
        // version picked depends on the day.
        shift(1230L, false, 5, 13, "2026-01-01").set("enddate", day("2026-03-02"));
        shift(1230L, false, 8, 17, "2026-03-03");
        // The holiday's id is read back after saving, so the roster below can refer to it as text.
        holidayId = save("wtbs_holiday", "name", "Arbor Day").getLong("id");
    }

    /**
     * Three rostered days in March: a working day, an off day on bo 1201 and a holiday day, plus
     * exceptions of types 5 and 6.
     */
    @Test
    void queryScheduleInfoGivesEachRosteredDayOfThePersonsMonth() {
        file(1100L, 1001L, "2026-01-01", "2026-12-31");
        roster(1001L, 1100L, "2026-03-02", 1200L, "2", "1", null);
        roster(1001L, 1100L, "2026-03-03", 1201L, "2", "2", null);
        roster(1001L, 1100L, "2026-03-04", 1200L, "2", "3", String.valueOf(holidayId));
        exception(1001L, 1100L, "2026-03-02", 5L);
        exception(1001L, 1100L, "2026-03-03", 6L);

        // Type "5" counts only exceptions of type 5, so 03-02 (type 5) is an exception and 03-03
        // (type 6) is not.
        Map<String, Map<String, Object>> days = call("queryScheduleInfo", 1001L, "2026-03", "5");

        assertEquals(3, days.size());
        assertEquals(Boolean.TRUE, days.get("2026-03-02").get("isexception"));
        assertEquals(Boolean.FALSE, days.get("2026-03-03").get("isexception"));
        assertEquals(Boolean.FALSE, days.get("2026-03-02").get("isoff"));
        // 03-03 is rostered on 1201, whose 2026 version is off.
        assertEquals(Boolean.TRUE, days.get("2026-03-03").get("isoff"));
        assertEquals("休息日", days.get("2026-03-03").get("dateattributename"));
        // The holiday column "id" text becomes a set of Long ids, and the names are looked up by
        // those ids.
        assertEquals(Collections.singleton(holidayId), days.get("2026-03-04").get("holidayidset"));
        assertEquals(Collections.singleton("Arbor Day"), days.get("2026-03-04").get("holidaynameset"));
        // A month with no roster rows gives null rather than an empty map.
        assertNull(call("queryScheduleInfo", 1001L, "2026-04", null));
        KDBizException error = assertThrows(KDBizException.class, () -> call("queryScheduleInfo", null, "2026-03", null));
        assertEquals("request param personId and yearMonth could not be null", error.getMessage());
    }

    /**
     * Checks which row wins when a day has several roster rows, and that a day with shift 0 is
     * left out.
     */
    @Test
    void oneRosterADayKeepsTypeOneAndDropsShiftZero() {
        file(1101L, 1002L, "2026-01-01", "2026-12-31");
        // On 03-05 the rows have types 2, 1 and 2, and the expected date attribute "2" is the one
        // from the type "1" row.
        roster(1002L, 1101L, "2026-03-05", 1200L, "2", "1", null);
        roster(1002L, 1101L, "2026-03-05", 1201L, "1", "2", null);
        roster(1002L, 1101L, "2026-03-05", 1200L, "2", "1", null);
        // On 03-06 both rows have type "2", and the expected attribute "1" is the one from the row
        // saved later.
        roster(1002L, 1101L, "2026-03-06", 1201L, "2", "2", null);
        roster(1002L, 1101L, "2026-03-06", 1200L, "2", "1", null);
        // Shift 0 on 03-07 is expected to leave the day out of the result.
        roster(1002L, 1101L, "2026-03-07", 0L, "2", "1", null);

        Map<String, Map<String, Object>> days = call("queryScheduleInfo", 1002L, "2026-03", null);

        // The keys are sorted through a TreeSet, so the check does not depend on the map's own
        // order.
        assertEquals(Arrays.asList("2026-03-05", "2026-03-06"), new ArrayList<>(new TreeSet<>(days.keySet())));
        assertEquals("2", days.get("2026-03-05").get("dateattributecode"));
        assertEquals("1", days.get("2026-03-06").get("dateattributecode"));
    }

    /**
     * The exceptions are saved under file bo 9999, yet they still mark the days, so exceptions are
     * matched by person and not by file.
     */
    @Test
    void queryScheduleInfoByAttFileBoIdReadsTheFilesRosterAndThePersonsExceptions() {
        file(1102L, 1003L, "2026-01-01", "2026-12-31");
        roster(1003L, 1102L, "2026-03-02", 1200L, "2", "1", null);
        roster(1003L, 1102L, "2026-03-03", 1201L, "2", "2", null);
        // Shift 0 drops 03-04, which leaves two days.
        roster(1003L, 1102L, "2026-03-04", 0L, "2", "1", null);
        exception(1003L, 9999L, "2026-03-02", 5L);
        exception(1003L, 9999L, "2026-03-03", 6L);

        Map<String, Map<String, Object>> days = call("queryScheduleInfoByAttFileBoId", 1102L, "2026-03",
            Collections.singleton(5L));

        assertEquals(2, days.size());
        assertEquals(Boolean.TRUE, days.get("2026-03-02").get("isexception"));
        assertEquals(Boolean.FALSE, days.get("2026-03-03").get("isexception"));
        assertEquals(Boolean.TRUE, days.get("2026-03-03").get("isoff"));
    }

    /**
     * The person has two files that split March at 03-15 and 03-16, and the result is expected to
     * gather days from both.
     */
    @Test
    void queryScheduleInfoByPersonIdWalksThePersonsFiles() {
        file(1103L, 1004L, "2026-01-01", "2026-03-15");
        file(1104L, 1004L, "2026-03-16", "2026-12-31");
        roster(1004L, 1103L, "2026-03-02", 1200L, "2", "1", null);
        roster(1004L, 1104L, "2026-03-20", 1201L, "2", "2", null);
        exception(1004L, 1103L, "2026-03-02", 5L);
        exception(1004L, 1104L, "2026-03-20", 6L);

        Map<String, Map<String, Object>> days = call("queryScheduleInfoByPersonId", 1004L, "2026-03",
            Collections.singleton(5L));
        assertEquals(2, days.size());
        assertEquals(dayShiftVersion, days.get("2026-03-02").get("shiftid"));
        assertEquals(Boolean.TRUE, days.get("2026-03-02").get("isexception"));
        // 03-20 is on 1201, so it resolves to the off version.
        assertEquals(offShiftVersion, days.get("2026-03-20").get("shiftid"));
        assertEquals(Boolean.TRUE, days.get("2026-03-20").get("isoff"));
        // The type 6 exception on 03-20 is not in the set {5}.
        assertEquals(Boolean.FALSE, days.get("2026-03-20").get("isexception"));

        // Limiting the query to file 1104 leaves only 03-20, and with a null type its type 6
        // exception counts.
        days = call("queryScheduleInfoByPersonIdAndFileBoId", 1004L, "2026-03", null,
            Collections.singletonList(1104L));
        assertEquals(Collections.singleton("2026-03-20"), days.keySet());
        assertEquals(Boolean.TRUE, days.get("2026-03-20").get("isexception"));
    }

    /**
     * Checks that a start date carrying a time of day still includes that day, and that a missing
     * file gives no entry.
     */
    @Test
    void queryRosterDataByFileIdsFindsDaysFromAStartWithATimeOfDay() {
        file(1105L, 1005L, "2026-01-01", "2026-12-31");
        roster(1005L, 1105L, "2026-03-02", 1200L, "2", "1", null);
        roster(1005L, 1105L, "2026-03-03", 1201L, "2", "2", null);
        // The start is 10:00 on 03-02, yet 03-02 is still expected in the result, so the start is
        // compared by day.
        Date start = DateUtils.addHours(day("2026-03-02"), 10);

        Map<String, Map<String, Object>> days = call("queryRosterDataByFileId", 1105L, start, day("2026-03-31"));
        assertEquals(2, days.size());
        assertEquals(dayShiftVersion, days.get("2026-03-02").get("shiftid"));
        // The roster queries do not carry "isexception", unlike the schedule queries.
        assertFalse(days.get("2026-03-02").containsKey("isexception"));

        // File 9998 has no rows and is absent from the keys; with start equal to end, only that
        // one day is returned.
        Map<Long, Map<String, Map<String, Object>>> files = call("queryRosterDataByFileIds",
            Arrays.asList(1105L, 9998L), day("2026-03-02"), day("2026-03-02"));
        assertEquals(Collections.singleton(1105L), files.keySet());
        assertEquals(Collections.singleton("2026-03-02"), files.get(1105L).keySet());
    }

    /**
     * Checks that a person's two files are merged into one day map.
     */
    @Test
    void queryRosterDataByPersonIdsMergesEachPersonsFiles() {
        file(1106L, 1006L, "2026-01-01", "2026-03-15");
        file(1107L, 1006L, "2026-03-16", "2026-12-31");
        roster(1006L, 1106L, "2026-03-15", 1200L, "2", "1", null);
        roster(1006L, 1107L, "2026-03-16", 1201L, "2", "2", null);

        Map<String, Map<String, Object>> days = call("queryRosterDataByPersonId", 1006L, day("2026-03-01"),
            day("2026-03-31"));
        assertEquals(2, days.size());
        // 03-16 is rostered on 1201 under the second file and is off.
        assertEquals(Boolean.TRUE, days.get("2026-03-16").get("isoff"));

        // Person 9997 has no rows and is absent; person 1006's map equals the one from the
        // single-person call.
        Map<Long, Map<String, Map<String, Object>>> persons = call("queryRosterDataByPersonIds",
            Arrays.asList(1006L, 9997L), day("2026-03-01"), day("2026-03-31"));
        assertEquals(Collections.singleton(1006L), persons.keySet());
        assertEquals(days, persons.get(1006L));
    }

    /**
     * Checks that a night shift is compared with the next day's shift.
     */
    @Test
    void isShiftPeriodOverlapComparesANightShiftWithTheNextDaysShift() {
        // Schedule 1500 has the night shift on 03-02, ending 06:00 on 03-03. Schedule 1501 starts
        // at 05:00 on 03-03, so the two overlap for an hour; schedule 1502 starts at 08:00, so it
        // does not overlap.
        schedule(1500L, "2026-03-02", 1210L);
        schedule(1501L, "2026-03-03", 1220L);
        schedule(1502L, "2026-03-03", 1221L);

        assertTrue(this.<Boolean>call("isShiftPeriodOverlap", day("2026-03-02"), 1500L, day("2026-03-03"), 1501L));
        assertFalse(this.<Boolean>call("isShiftPeriodOverlap", day("2026-03-02"), 1500L, day("2026-03-03"), 1502L));
        // A null start date is expected to give false rather than an error.
        assertFalse(this.<Boolean>call("isShiftPeriodOverlap", null, 1500L, day("2026-03-03"), 1501L));

        // Each item starts from schedule 1500 on 03-02; item "c" has no end schedule and is
        // expected to give false.
        List<Map<String, Object>> items = Arrays.asList(item("a", 1501L), item("b", 1502L), item("c", null));
        Map<String, Boolean> expected = new HashMap<>();
        expected.put("a", true);
        expected.put("b", false);
        expected.put("c", false);
        assertEquals(expected, call("isShiftPeriodOverlap", items));
    }

    /**
     * Checks version choice by day, the offnonplan flag and two shifts on the same day.
     */
    @Test
    void isShiftPeriodOverlapRules() {
        schedule(1510L, "2026-03-01", 1210L);
        // Schedule 1510 has the night shift on both 03-01 and 03-02, and schedule 1511 has shift
        // 1230 on 03-02 and 03-03.
        schedule(1510L, "2026-03-02", 1210L);
        schedule(1511L, "2026-03-02", 1230L);
        schedule(1511L, "2026-03-03", 1230L);
        schedule(1512L, "2026-03-03", 1222L);
        schedule(1513L, "2026-03-03", 1220L);
        schedule(1514L, "2026-03-03", 1220L);
        schedule(1515L, "2026-03-03", 1221L);

        // the version of each day: 05:00 up to 03-02, 08:00 from 03-03
        assertTrue(this.<Boolean>call("isShiftPeriodOverlap", day("2026-03-01"), 1510L, day("2026-03-02"), 1511L));
        // The night from 03-01 ends at 06:00 on 03-02, while 1511's 03-02 version starts at 05:00,
        // so the check just above overlaps. The night from 03-02 ends at 06:00 on 03-03, while
        // 1511's 03-03 version starts at 08:00, so this one does not.
        assertFalse(this.<Boolean>call("isShiftPeriodOverlap", day("2026-03-02"), 1510L, day("2026-03-03"), 1511L));
        assertFalse(this.<Boolean>call("isShiftPeriodOverlap", day("2026-03-02"), 1510L, day("2026-03-03"), 1512L));
        // On the same day, two identical 05:00 to 13:00 shifts are expected not to overlap.
        assertFalse(this.<Boolean>call("isShiftPeriodOverlap", day("2026-03-03"), 1513L, day("2026-03-03"), 1514L));
        // On the same day, 05:00 to 13:00 against 08:00 to 17:00 is expected to overlap.
        assertTrue(this.<Boolean>call("isShiftPeriodOverlap", day("2026-03-03"), 1513L, day("2026-03-03"), 1515L));
    }

    /**
     * The unchecked cast lets each caller pick the type it expects; a wrong choice fails with
     * ClassCastException only where the value is used.
     */
    @SuppressWarnings("unchecked")
    private <T> T call(String method, Object... params) {
        return (T) WTCServiceHelper.invokeBizService("wtc", "wts", "IScheduleService", method, params);
    }

    /**
     * Builds one batch entry that always starts from schedule 1500 on 03-02 and ends on 03-03 with
     * the given schedule.
     */
    private static Map<String, Object> item(String bizKey, Long endDateWorkScheduleId) {
        Map<String, Object> item = new HashMap<>();
        item.put("bizKey", bizKey);
        item.put("startDate", day("2026-03-02"));
        item.put("startDateWorkScheduleId", 1500L);
        item.put("endDate", day("2026-03-03"));
        item.put("endDateWorkScheduleId", endDateWorkScheduleId);
        return item;
    }

    /**
     * Converts hours to seconds and leaves the version open up to 2999-12-31; callers narrow the
     * end date on the returned row.
     */
    private static DynamicObject shift(long boid, boolean off, int startHour, int endHour,
        String startDate) {
        return save("wtbs_shift", "boid", boid, "off", off, "starttime", startHour * 3600, "endtime", endHour * 3600,
            "startdate", day(startDate), "enddate", day("2999-12-31"));
    }

    /**
     * Saves a file as the current version with org 1, covering the given days.
     */
    static void file(long boid, long personId, String startDate, String endDate) {
        save("wtbs_attfile", "boid", boid, "attperson", personId, "org", 1L, "startdate", day(startDate),
            "enddate", day(endDate), "iscurrentversion", true);
    }

    /**
     * The holiday may be null, and rosterType is the text type that the one-row-a-day test
     * compares.
     */
    private static void roster(long personId, long fileBoId, String date, long shift, String rosterType,
        String dateAttribute, String holiday) {
        save("wts_roster", "attperson", personId, "attfilebo", fileBoId, "rosterdate", day(date), "shift", shift,
            "rostertype", rosterType, "dateattribute", dateAttribute, "holiday", holiday);
    }

    /**
     * Saves an exception record owned by the given person, file and day.
     */
    private static void exception(long personId, long fileBoId, String date, long type) {
        save("wtte_exrecord", "attperson", personId, "attfilebo", fileBoId, "owndate", day(date), "extype", type);
    }

    /**
     * Saves one schedule day with date attribute "1" on the given shift.
     */
    static void schedule(long workSchId, String date, long shiftId) {
        save("wtbs_workschedule", "workschid", workSchId, "date", day(date), "shiftid", shiftId,
            "dateattribute", "1");
    }
}
