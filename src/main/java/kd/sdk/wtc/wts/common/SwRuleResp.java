package kd.sdk.wtc.wts.common;

import java.util.Date;

/**
 * The swap-shift rule of an attendance file on a date; ruleId and ruleName stay null when none applies.
 */
public class SwRuleResp {

    private final Long attFileBoId;
    private final Date date;
    private Long ruleId;
    private String ruleName;

    public SwRuleResp(Long attFileBoId, Date date) {
        this.attFileBoId = attFileBoId;
        this.date = date;
    }

    public Long getAttFileBoId() {
        return attFileBoId;
    }

    public Date getDate() {
        return date;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
