/*
 * Reads holiday names and shift versions from the store for the roster queries, and picks the
 * shift version that holds a given day. queryShiftHisInfoByBoId loads every version of the
 * requested shifts as ShiftInfoVo. getShiftVersionInfo then scans such a list for the version
 * whose start and end dates hold the date.
 */
package kd.wtc.wts.business.web.roster;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wts.common.model.roster.ShiftInfoVo;

/**
 * Reads holidays and shift versions for the roster queries.
 */
public class RosterDataService {

    private static final RosterDataService INSTANCE = new RosterDataService();

    public static RosterDataService getInstance() {
        return INSTANCE;
    }

    /**
     * The merge function (o1, o2) -> o2 keeps the later name when an id repeats; without it toMap
     * would throw IllegalStateException on a duplicate key.
     */
    public Map<Long, String> queryHolidayNameMap(Set<Long> holidayIds) {
        return Arrays.stream(new HRBaseServiceHelper("wtbs_holiday").query("id,name",
                new QFilter[] {new QFilter("id", "in", holidayIds)}))
            .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getString("name"), (o1, o2) -> o2));
    }

    /**
     * All versions are returned, not only the current one: a shift like 1230 in the tests gives
     * two entries, 05:00 up to 2026-03-02 and 08:00 from 2026-03-03.
     */
    public List<ShiftInfoVo> queryShiftHisInfoByBoId(Set<Long> shiftBoIds) {
        return Arrays.stream(new HRBaseServiceHelper("wtbs_shift").query(
                "boid,starttime,endtime,offnonplan,startdate,enddate",
                new QFilter[] {new QFilter("boid", "in", shiftBoIds)}))
            .map(dy -> new ShiftInfoVo(dy.getLong("boid"), dy.getInt("starttime"), dy.getInt("endtime"),
                dy.getBoolean("offnonplan"), dy.getDate("startdate"), dy.getDate("enddate")))
            .collect(Collectors.toList());
    }

    // The version whose days hold the given day; null when none does.
    public ShiftInfoVo getShiftVersionInfo(List<ShiftInfoVo> shiftInfoVos, Date date) {
        // A null list gives null instead of a NullPointerException from stream().
        if (shiftInfoVos == null) {
            return null;
        }
        // The first match in list order wins, so when two versions both hold the date, the one
        // listed earlier is returned.
        return shiftInfoVos.stream()
            .filter(vo -> WTCDateUtils.betweenDay(date, vo.getStartDate(), vo.getEndDate()))
            .findFirst().orElse(null);
    }
}
