/*
 * Reads swap-shift bills for a set of file bo ids whose swdate lies between two dates, inclusive.
 * Both public overloads go through the one private query. The first groups the result by file bo
 * id and accepts an extra filter; the second returns a plain list and adds no extra filter.
 */
package kd.wtc.wts.business.web.swshift;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.bill.BillQueryParam;

/**
 * Reads swap-shift bills of attendance files dated in a range.
 */
public class SwShiftBillDataService {

    private static final SwShiftBillDataService INSTANCE = new SwShiftBillDataService();

    public static SwShiftBillDataService getInstance() {
        return INSTANCE;
    }

    public Map<Long, List<DynamicObject>> querySwsBill(List<Long> attFileBoIds, Date startDate, Date endDate,
        QFilter otherFilter) {
        // groupingBy creates keys only for files that have bills, so a file with none has no entry
        // rather than an empty list.
        return Arrays.stream(query(attFileBoIds, startDate, endDate, otherFilter))
            .collect(Collectors.groupingBy(dy -> dy.getLong("attfilebo")));
    }

    public List<DynamicObject> querySwsBill(BillQueryParam param) {
        return Arrays.asList(query(param.getAttFileBoIds(), param.getStartDate(), param.getEndDate(), null));
    }

    /**
     * The bounds use >= and <=, so bills dated on startDate or endDate are included.
     */
    private DynamicObject[] query(List<Long> attFileBoIds, Date startDate, Date endDate, QFilter otherFilter) {
        return new HRBaseServiceHelper("wts_swshiftbill").query("id,attfilebo,swdate,discardstatus",
            new QFilter[] {new QFilter("attfilebo", "in", attFileBoIds), new QFilter("swdate", ">=", startDate),
                new QFilter("swdate", "<=", endDate), otherFilter});
    }
}
