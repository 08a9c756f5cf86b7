// Stand-in for the base app's bill discard: marks the bills discarded in the store.
package kd.wtc.wtbs.business.bill;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BillDiscardService {

    private static final BillDiscardService INSTANCE = new BillDiscardService();

    public static BillDiscardService getInstance() {
        return INSTANCE;
    }

    public void discardBill(List<Long> billIds, String entityName) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        DynamicObject[] bills = helper.query("id,discardstatus", new QFilter[] {new QFilter("id", "in", billIds)});
        Arrays.stream(bills).forEach(bill -> bill.set("discardstatus", "1"));
        helper.save(bills);
    }
}
