/*
 * Carries one sync request to SyncRosterService: three options read on each run, the rows grouped
 * by file bo id, and two dates derived from the rows. minStartDate and maxEndDate stay null until
 * handleFileSyncRosterParam fills them in.
 */
package kd.wtc.wts.common.model.roster.syncroster;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A roster sync request: its rows grouped by file bo id, its options and its overall date range.
 */
public class SyncRosterFileParam {

    /**
     * When true, executeAutoSyncRosterByFile runs the sync on a new thread named "sync-roster".
     */
    private boolean async;
    /**
     * When true, schedule days outside the loaded file's start and end dates are skipped.
     */
    private boolean controlFileVersionRight;
    /**
     * When true, a day that already has a roster row keeps it instead of being overwritten.
     */
    private boolean unCover;
    /**
     * The service flattens these lists and reads each row's own file bo id; the map keys are not
     * read there.
     */
    private Map<Long, List<SyncRosterFileModel>> rosterFileModelMap;
    private Date minStartDate;
    private Date maxEndDate;

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isControlFileVersionRight() {
        return controlFileVersionRight;
    }

    public void setControlFileVersionRight(boolean controlFileVersionRight) {
        this.controlFileVersionRight = controlFileVersionRight;
    }

    public boolean isUnCover() {
        return unCover;
    }

    public void setUnCover(boolean unCover) {
        this.unCover = unCover;
    }

    public Map<Long, List<SyncRosterFileModel>> getRosterFileModelMap() {
        return rosterFileModelMap;
    }

    public void setRosterFileModelMap(Map<Long, List<SyncRosterFileModel>> rosterFileModelMap) {
        this.rosterFileModelMap = rosterFileModelMap;
    }

    public Date getMinStartDate() {
        return minStartDate;
    }

    public void setMinStartDate(Date minStartDate) {
        this.minStartDate = minStartDate;
    }

    public Date getMaxEndDate() {
        return maxEndDate;
    }

    public void setMaxEndDate(Date maxEndDate) {
        this.maxEndDate = maxEndDate;
    }
}
