package kd.sdk.wtc.wts.common;

import java.util.Date;

/**
 * Asks for the swap-shift rule of an attendance file on a date.
 */
public class SwRuleQuery {

    private final Long attFileBoId;
    private final Date date;

    public SwRuleQuery(Long attFileBoId, Date date) {
        this.attFileBoId = attFileBoId;
        this.date = date;
    }

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public Date getDate() {
        return date;
    }
}
