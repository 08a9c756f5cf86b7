/*
 * Declares the swap-shift bill operations called by name: bill reads over a date range, discarding
 * bills by id, and rule lookups by file and date.
 */
package kd.wtc.wts.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sdk.wtc.wts.common.SwRuleQuery;
import kd.sdk.wtc.wts.common.SwRuleResp;
import kd.wtc.wtbs.common.bill.BillQueryParam;

/**
 * Swap-shift bill microservice that the platform calls by the name "ISwsBillService".
 */
public interface ISwsBillService {

    /**
     * Has the same signature as SwShiftBillDataService.querySwsBill, which groups bills by file bo
     * id.
     */
    Map<Long, List<DynamicObject>> querySwsBill(List<Long> attFileBoIds, Date startDate, Date endDate,
        QFilter otherFilter);

    List<DynamicObject> queryBill(BillQueryParam query);

    void discardBill(List<Long> billIds);

    /**
     * Has the same signature as SWApplySdkHelper.fillSWRuleInfo, which answers one response per
     * query in order.
     */
    List<SwRuleResp> fillSWRuleInfo(List<SwRuleQuery> swRuleQuery);
}
