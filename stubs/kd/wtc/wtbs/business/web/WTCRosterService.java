// Stand-in for the base app's roster service: roster and work-schedule rows from the store.
package kd.wtc.wtbs.business.web;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class WTCRosterService {

    public static DynamicObject[] getPersonRosterDy(List<Long> personIds, Date startDate, Date endDate) {
        return query("wts_roster", "rosterdate", startDate, endDate, new QFilter("attperson", "in", personIds));
    }

    public static DynamicObject[] getPersonRosterDyByAttFileBaseBoId(List<Long> attFileBoIds, Date startDate,
        Date endDate, String selectProperties, QFilter filter) {
        return query("wts_roster", "rosterdate", startDate, endDate, new QFilter("attfilebo", "in", attFileBoIds),
            filter);
    }

    public static Map<Long, List<DutyShift>> getShiftDutyMap(List<Long> personIds, Date startDate, Date endDate,
        DynamicObject[] rosters) {
        return toDutyShifts(rosters, "attperson");
    }

    public static Map<Long, List<DutyShift>> getShiftDutyMapByAttFileBaseBoId(List<Long> attFileBoIds,
        Date startDate, Date endDate, DynamicObject[] rosters) {
        return toDutyShifts(rosters, "attfilebo");
    }

    // Keyed by the schedule id followed directly by the yyyy-MM-dd date.
    public static Map<String, DynamicObject> getWorkScheduleEntryMap(Date startDate, Date endDate,
        Set<Long> workSchIds) {
        return Arrays.stream(query("wtbs_workschedule", "date", startDate, endDate,
                new QFilter("workschid", "in", workSchIds)))
            .collect(Collectors.toMap(row -> row.getLong("workschid") + WTCDateUtils.date2Str(row.getDate("date"),
                "yyyy-MM-dd"), Function.identity(), (o1, o2) -> o2));
    }

    private static DynamicObject[] query(String entityName, String dateProperty, Date startDate, Date endDate,
        QFilter... filters) {
        return Arrays.stream(new HRBaseServiceHelper(entityName).query(null, filters))
            .filter(row -> WTCDateUtils.betweenDay(row.getDate(dateProperty), startDate, endDate))
            .toArray(DynamicObject[]::new);
    }

    private static Map<Long, List<DutyShift>> toDutyShifts(DynamicObject[] rosters, String keyProperty) {
        return Arrays.stream(rosters).collect(Collectors.groupingBy(row -> row.getLong(keyProperty),
            Collectors.mapping(row -> new DutyShift(row.getLong("id"), row.getDate("rosterdate"),
                row.getLong("shift"), row.getString("rostertype"), DateAttribute.from(row.getString("dateattribute")),
                row.getString("holiday")), Collectors.toList())));
    }
}
