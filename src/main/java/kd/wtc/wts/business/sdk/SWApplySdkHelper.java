/*
 * Answers swap-shift rule queries one at a time. For each query it loads the attendance file by bo
 * id, checks that the query date lies within the file's start and end dates, then copies the
 * file's rule id and looks up that rule's name. When the file is missing or the date falls outside
 * it, the response carries only the file bo id and the date.
 */
package kd.wtc.wts.business.sdk;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wts.common.SwRuleQuery;
import kd.sdk.wtc.wts.common.SwRuleResp;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Fills swap-shift rules for the SDK: one answer per query, in order.
 */
public class SWApplySdkHelper {

    /**
     * The stream map keeps the list order, so the answer at each index belongs to the query at the
     * same index.
     */
    public List<SwRuleResp> fillSWRuleInfo(List<SwRuleQuery> swRuleQuery) {
        return swRuleQuery.stream().map(this::fillSWRuleInfo).collect(Collectors.toList());
    }

    // The rule of the file's current version, when that version covers the date.
    private SwRuleResp fillSWRuleInfo(SwRuleQuery query) {
        SwRuleResp resp = new SwRuleResp(query.getAttFileBoId(), query.getDate());
        DynamicObject file = AttFileQueryServiceImpl.getInstance()
            .queryOneAttFile("id,boid,startdate,enddate,swrule", query.getAttFileBoId());
        if (file == null || !WTCDateUtils.betweenDay(query.getDate(), file.getDate("startdate"),
            file.getDate("enddate"))) {
            return resp;
        }
        long ruleId = file.getLong("swrule");
        resp.setRuleId(ruleId);
        // When no rule row has the id, ruleName stays null; when several match, the last one read
        // wins.
        for (DynamicObject rule : new HRBaseServiceHelper("wts_swshiftrule").query("id,name",
            new QFilter[] {new QFilter("id", "=", ruleId)})) {
            resp.setRuleName(rule.getString("name"));
        }
        return resp;
    }
}
