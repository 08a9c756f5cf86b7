// Stand-in for the base app's evaluation service: duty shifts of files, read from the store.
package kd.wtc.wtbs.business.web.evaluation;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.web.WTCRosterService;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;

public class EvaluationServiceHelper {

    public static DutyShiftResponse getDutyShiftsByAttFileBoId(List<Long> attFileBoIds, Date startDate,
        Date endDate) {
        DynamicObject[] rosters = WTCRosterService.getPersonRosterDyByAttFileBaseBoId(attFileBoIds, startDate,
            endDate, null, new QFilter("shift", "!=", 0L));
        Set<Long> shiftIds = Arrays.stream(rosters).map(row -> row.getLong("shift")).collect(Collectors.toSet());
        DynamicObject[] versions = new HRBaseServiceHelper("wtbs_shift")
            .query("id,boid,off,startdate,enddate", new QFilter[] {new QFilter("boid", "in", shiftIds)});
        return new DutyShiftResponse(
            WTCRosterService.getShiftDutyMapByAttFileBaseBoId(attFileBoIds, startDate, endDate, rosters),
            Arrays.stream(versions).collect(Collectors.groupingBy(version -> version.getLong("boid"))));
    }
}
