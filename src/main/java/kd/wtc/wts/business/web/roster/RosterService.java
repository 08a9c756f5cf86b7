package kd.wtc.wts.business.web.roster;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;

/**
 * Off flags and holidays of roster duty shifts.
 */
public class RosterService {

    private static final RosterService INSTANCE = new RosterService();

    public static RosterService getInstance() {
        return INSTANCE;
    }

    // Shift id to the off flag of its version with the latest start date.
    public Map<Long, Boolean> getShiftIsOffInfo(List<DutyShift> dutyShifts) {
        Set<Long> shiftIds = dutyShifts.stream().map(DutyShift::getShiftId).collect(Collectors.toSet());
        return Arrays.stream(new HRBaseServiceHelper("wtbs_shift").query("boid,off,startdate",
                new QFilter[] {new QFilter("boid", "in", shiftIds)}))
            .sorted(Comparator.comparing(dy -> dy.getDate("startdate")))
            .collect(Collectors.toMap(dy -> dy.getLong("boid"), dy -> dy.getBoolean("off"), (o1, o2) -> o2));
    }

    // Fills holidayMap (duty shift id to holiday ids) and holidayIdSet, and returns the holidays' names.
    public Map<Long, String> getHolidayDetail(List<DutyShift> dutyShifts, Map<Long, Set<Long>> holidayMap,
        Set<Long> holidayIdSet) {
        for (DutyShift dutyShift : dutyShifts) {
            if (HRStringUtils.isNotEmpty(dutyShift.getHoliday())) {
                Set<Long> holidayIds = Arrays.stream(dutyShift.getHoliday().split(","))
                    .map(Long::parseLong).collect(Collectors.toSet());
                holidayMap.put(dutyShift.getId(), holidayIds);
                holidayIdSet.addAll(holidayIds);
            }
        }
        return RosterDataService.getInstance().queryHolidayNameMap(holidayIdSet);
    }
}
