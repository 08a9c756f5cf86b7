// Stand-in for the exception app's IExRecordService: exception dates from the store's wtte_exrecord rows.
package kd.wtc.wtte.mservice;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class ExRecordService {

    // type is one type id as a String or a Set of ids; null or empty matches every type.
    public List<String> getExDateByPersonMonth(Long personId, String yearMonth, Object type) {
        Date begin = WTCDateUtils.getBeginDayOfMonth(yearMonth);
        Date last = WTCDateUtils.getLastDayOfMonth(yearMonth);
        return exDates(personId, type, row -> WTCDateUtils.betweenDay(row.getDate("owndate"), begin, last));
    }

    public List<String> getExRecordByAttFileBo(Long personId, Map<Long, Tuple<Date, Date>> periods,
        Set<Long> typeIds) {
        return exDates(personId, typeIds, row -> {
            Tuple<Date, Date> period = periods.get(row.getLong("attfilebo"));
            return period != null && WTCDateUtils.betweenDay(row.getDate("owndate"), period.getItem1(),
                period.getItem2());
        });
    }

    private List<String> exDates(Long personId, Object type, Predicate<DynamicObject> inPeriod) {
        Collection<?> typeIds = type instanceof Collection ? (Collection<?>) type
            : type == null || type.toString().isEmpty() ? null : Collections.singleton(Long.valueOf(type.toString()));
        QFilter typeFilter = typeIds == null || typeIds.isEmpty() ? null : new QFilter("extype", "in", typeIds);
        return Arrays.stream(new HRBaseServiceHelper("wtte_exrecord").query("owndate",
                new QFilter[] {new QFilter("attperson", "=", personId), typeFilter}))
            .filter(inPeriod).map(row -> WTCDateUtils.date2Str(row.getDate("owndate"), "yyyy-MM-dd")).distinct()
            .collect(Collectors.toList());
    }
}
