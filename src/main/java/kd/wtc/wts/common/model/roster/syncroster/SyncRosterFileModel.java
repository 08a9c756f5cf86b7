/*
 * Holds one sync row as mutable fields, each null until set. SyncRosterService uses the file bo id
 * to load the file, then passes the org, dates and schedule id to writeRoster. A null orgId or
 * workSchId fails when it is unboxed to long there.
 */
package kd.wtc.wts.common.model.roster.syncroster;

import java.util.Date;

/**
 * One external sync row: a work schedule to write into a file's roster over a date range.
 */
public class SyncRosterFileModel {

    private Long attFileBoId;
    private Long orgId;
    /**
     * handleFileSyncRosterParam takes the smallest of these over all rows as the request's minimum
     * start date.
     */
    private Date startDate;
    /**
     * handleFileSyncRosterParam takes the largest of these over all rows as the request's maximum
     * end date.
     */
    private Date endDate;
    private Long workSchId;

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public void setAttFileBoId(Long attFileBoId) {
        this.attFileBoId = attFileBoId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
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

    public Long getWorkSchId() {
        return workSchId;
    }

    public void setWorkSchId(Long workSchId) {
        this.workSchId = workSchId;
    }
}
