/*
 * Serves bill requests by logging each call's arguments and handing the work to other services:
 * queries go to the SwShiftBillDataService singleton, discards go to BillDiscardService under the
 * "wts_swshiftbill" entity, and rule filling goes to a new SWApplySdkHelper. The class keeps no
 * state besides its logger, so its methods can be called in any order.
 */
package kd.wtc.wts.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.sdk.wtc.wts.common.SwRuleQuery;
import kd.sdk.wtc.wts.common.SwRuleResp;
import kd.wtc.wtbs.business.bill.BillDiscardService;
import kd.wtc.wtbs.common.bill.BillQueryParam;
import kd.wtc.wts.business.sdk.SWApplySdkHelper;
import kd.wtc.wts.business.web.swshift.SwShiftBillDataService;
import kd.wtc.wts.mservice.api.ISwsBillService;

public class SwsBillService implements ISwsBillService {

    private static final Log LOG = LogFactory.getLog(SwsBillService.class);

    @Override
    public Map<Long, List<DynamicObject>> querySwsBill(List<Long> attFileBoIds, Date startDate, Date endDate,
        QFilter otherFilter) {
        LOG.info("querySwsBill:{},{},{},{}", attFileBoIds, startDate, endDate, otherFilter);

        // The map comes straight from the data service; nothing here filters, copies or regroups
        // it.
        return SwShiftBillDataService.getInstance().querySwsBill(attFileBoIds, startDate, endDate, otherFilter);
    }

    @Override
    public List<DynamicObject> queryBill(BillQueryParam query) {
        LOG.info("querySwsBill.BillQueryParam:{}", query);
        
        List<DynamicObject> resultList = SwShiftBillDataService.getInstance().querySwsBill(query);
        
        // Only the row count is logged, not the rows, and this call expects the data service to
        // return a non-null list.
        LOG.info("querySwsBill.BillQueryParam.result:{}", resultList.size());
        
        return resultList;
    }

    @Override
    public void discardBill(List<Long> billIds) {
        LOG.info("querySwsBill.discardBill:{}", billIds);

        // The fixed entity name decides which bill type the discard applies to; the ids are passed
        // through unchanged.
        BillDiscardService.getInstance().discardBill(billIds, "wts_swshiftbill");
    }

    @Override
    public List<SwRuleResp> fillSWRuleInfo(List<SwRuleQuery> swRuleQuery) {
        // A new helper is made on every call, unlike the singletons used above, so nothing carries
        // over between calls.
        SWApplySdkHelper sdkHelper = new SWApplySdkHelper();
        return sdkHelper.fillSWRuleInfo(swRuleQuery);
    }

}
