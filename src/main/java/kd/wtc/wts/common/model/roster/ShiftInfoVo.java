/*
 * Holds one shift version read from the store, and none of its fields can change after
 * construction. RosterDataService builds these from shift rows, and getShiftVersionInfo picks the
 * one whose start and end dates hold a day.
 */
package kd.wtc.wts.common.model.roster;

import java.util.Date;

/**
 * One version of a shift: its times in seconds from the day's 00:00 and the days it holds.
 */
public class ShiftInfoVo {

    private final long boid;
    /**
     * For example, 8 * 3600 = 28800 for 08:00.
     */
    private final int startTime;
    /**
     * This can exceed 86400 for a shift that ends the next day, for example 30 * 3600 = 108000 for
     * 06:00.
     */
    private final int endTime;
    private final boolean offNonPlan;
    private final Date startDate;
    private final Date endDate;

    public ShiftInfoVo(long boid, int startTime, int endTime, boolean offNonPlan, Date startDate, Date endDate) {
        this.boid = boid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.offNonPlan = offNonPlan;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public long getBoid() {
        return boid;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public boolean isOffNonPlan() {
        return offNonPlan;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
