/*
 * Seeds one attendance file, two shifts, a holiday, three days of work schedule 400 and one
 * exception record through save, then calls three schedule service methods by name and prints what
 * they return. Every service call reads only rows that main has already saved, so the seeding must
 * come before the calls. Each query result is wrapped in a TreeMap, which sorts the per-day maps
 * by their keys before printing.
 */
package kd.wtc.wts.example;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Plays the host platform: seeds rows in the store stand-in and calls the schedule service by name.
 */
public class ScheduleExample {

    public static void main(String[] args) {
        save("wtbs_attfile", "boid", 100L, "name", "Zhang San", "attperson", 1L, "org", 10L,
            "startdate", day("2026-01-01"), "enddate", day("2026-12-31"), "iscurrentversion", true);
        // Shift times are seconds from the day's 00:00: 8 * 3600 = 28800 is 08:00 and 17 * 3600 =
        // 61200 is 17:00.
        save("wtbs_shift", "boid", 200L, "name", "Day", "off", false, "starttime", 8 * 3600, "endtime", 17 * 3600,
            "startdate", day("2026-01-01"), "enddate", day("2999-12-31"));
        // The end time 30 * 3600 = 108000 is past one day's 86400 seconds, so this shift runs from
        // 22:00 to 06:00 on the next day.
        save("wtbs_shift", "boid", 210L, "name", "Night", "off", false, "starttime", 22 * 3600,
            "endtime", 30 * 3600, "startdate", day("2026-01-01"), "enddate", day("2999-12-31"));
        save("wtbs_holiday", "id", 300L, "name", "Labour Day");
        // The holiday column holds comma-separated holiday ids as text; here "300" is the holiday
        // row saved just above.
        save("wtbs_workschedule", "workschid", 400L, "date", day("2026-05-01"), "shiftid", 200L,
            "dateattribute", "3", "holiday", "300");
        save("wtbs_workschedule", "workschid", 400L, "date", day("2026-05-02"), "shiftid", 210L,
            "dateattribute", "1");
        save("wtbs_workschedule", "workschid", 400L, "date", day("2026-05-03"), "shiftid", 200L,
            "dateattribute", "1");
        save("wtte_exrecord", "attperson", 1L, "attfilebo", 100L, "owndate", day("2026-05-03"), "extype", 1L);

        // The sync row is a map of strings, so ids and dates travel as text: file bo 100, org 10
        // and schedule 400 over 2026-05-01 to 2026-05-03.
        Map<String, String> row = new HashMap<>();
        row.put("attFileBoId", "100");
        row.put("orgId", "10");
        row.put("startDate", "2026-05-01");
        row.put("endDate", "2026-05-03");
        row.put("workSchId", "400");
        // The first argument is the async flag; false makes the roster rows get written before the
        // next query reads them.
        System.out.println("syncRosterByAttFile: " + invoke("syncRosterByAttFile", false,
            Collections.singletonList(row)));
        System.out.println("queryRosterDataByFileId: " + new TreeMap<>((Map<?, ?>) invoke("queryRosterDataByFileId",
            100L, day("2026-05-01"), day("2026-05-31"))));
        // The person id is 1 and the month is "yyyy-MM" text; null is passed as the type.
        System.out.println("queryScheduleInfo: " + new TreeMap<>((Map<?, ?>) invoke("queryScheduleInfo", 1L,
            "2026-05", null)));
    }

    /**
     * Takes property names and values in alternating order; with an odd count, i + 1 runs past the
     * end on the last name and throws ArrayIndexOutOfBoundsException. The saved row is returned so
     * that callers can read fields such as its id.
     */
    public static DynamicObject save(String entityName, Object... propertiesAndValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        DynamicObject row = helper.generateEmptyDynamicObject();
        for (int i = 0; i < propertiesAndValues.length; i += 2) {
            row.set((String) propertiesAndValues[i], propertiesAndValues[i + 1]);
        }
        helper.save(new DynamicObject[] {row});
        return row;
    }

    /**
     * Parses "yyyy-MM-dd" text, for example "2026-05-01", into a Date.
     */
    public static Date day(String text) {
        return WTCDateUtils.str2Date(text, "yyyy-MM-dd");
    }

    /**
     * Passes params as the arguments of the named IScheduleService method and returns its result
     * uncast.
     */
    private static Object invoke(String method, Object... params) {
        return WTCServiceHelper.invokeBizService("wtc", "wts", "IScheduleService", method, params);
    }
}
