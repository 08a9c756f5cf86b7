// Stand-in for the base app's duty shift: one roster row.
package kd.wtc.wtbs.common.model.evaluation;

import java.util.Date;

import kd.wtc.wtbs.common.enums.DateAttribute;

public class DutyShift {

    private final long id;
    private final Date rosterDate;
    private final long shiftId;
    private final String rosterType;
    private final DateAttribute dateAttribute;
    private final String holiday;

    public DutyShift(long id, Date rosterDate, long shiftId, String rosterType, DateAttribute dateAttribute,
        String holiday) {
        this.id = id;
        this.rosterDate = rosterDate;
        this.shiftId = shiftId;
        this.rosterType = rosterType;
        this.dateAttribute = dateAttribute;
        this.holiday = holiday;
    }

    public long getId() {
        return id;
    }

    public Date getRosterDate() {
        return rosterDate;
    }

    public long getShiftId() {
        return shiftId;
    }

    public String getRosterType() {
        return rosterType;
    }

    public DateAttribute getDateAttribute() {
        return dateAttribute;
    }

    public String getHoliday() {
        return holiday;
    }
}
