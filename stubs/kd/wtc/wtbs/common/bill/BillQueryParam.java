// Stand-in for the base app's bill query conditions.
package kd.wtc.wtbs.common.bill;

import java.util.Date;
import java.util.List;

public class BillQueryParam {

    private List<Long> attFileBoIds;
    private Date startDate;
    private Date endDate;

    public List<Long> getAttFileBoIds() {
        return attFileBoIds;
    }

    public void setAttFileBoIds(List<Long> attFileBoIds) {
        this.attFileBoIds = attFileBoIds;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
