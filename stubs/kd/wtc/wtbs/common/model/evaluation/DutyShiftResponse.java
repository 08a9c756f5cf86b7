// Stand-in for the base app's duty shifts of some files, with their shifts' versions.
package kd.wtc.wtbs.common.model.evaluation;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.util.DateUtils;

public class DutyShiftResponse {

    private final Map<Long, List<DutyShift>> dutyShiftsByFile;
    private final Map<Long, List<DynamicObject>> versionsByShift;

    public DutyShiftResponse(Map<Long, List<DutyShift>> dutyShiftsByFile,
        Map<Long, List<DynamicObject>> versionsByShift) {
        this.dutyShiftsByFile = dutyShiftsByFile;
        this.versionsByShift = versionsByShift;
    }

    public Optional<DutyShift> getDutyShift(long attFileBoId, Date day) {
        return dutyShiftsByFile.getOrDefault(attFileBoId, Collections.emptyList()).stream()
            .filter(dutyShift -> DateUtils.isSameDay(dutyShift.getRosterDate(), day)).findFirst();
    }

    public Optional<Shift> getCurrShiftHis(long attFileBoId, Date day) {
        return getDutyShift(attFileBoId, day)
            .flatMap(dutyShift -> versionsByShift.getOrDefault(dutyShift.getShiftId(), Collections.emptyList())
                .stream()
                .filter(version -> WTCDateUtils.betweenDay(day, version.getDate("startdate"), version.getDate("enddate")))
                .findFirst())
            .map(version -> new Shift(version.getLong("id"), version.getBoolean("off")));
    }
}
