/*
 * Declares the schedule operations that callers reach by method name through
 * WTCServiceHelper.invokeBizService, as the example and the tests do. The per-day results are maps
 * keyed by "yyyy-MM-dd" text.
 */
package kd.wtc.wts.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schedule microservice that the platform calls by the name "IScheduleService".
 */
public interface IScheduleService {

    /**
     * The tests expect null for a month with no roster, and a KDBizException when personId is
     * null.
     */
    Map<String, Map<String, Object>> queryScheduleInfo(Long personId, String yearMonth, String type);

    Map<String, Map<String, Object>> queryScheduleInfoByAttFileBoId(Long attFileBoId, String yearMonth,
        Set<Long> typeIdSet);

    Map<String, Object> syncRosterByAttFile(boolean async, List<Map<String, String>> attFileWsDataList);

    Map<String, Object> syncRosterByAttFile(boolean async, List<Map<String, String>> attFileWsDataList,
        Map<String, Object> paramMap);

    /**
     * The tests expect false when startDate is null.
     */
    boolean isShiftPeriodOverlap(Date startDate, Long startDateWorkScheduleId, Date endDate,
        Long endDateWorkScheduleId);

    /**
     * Results are keyed by each item's "bizKey"; the tests expect false for an item whose
     * endDateWorkScheduleId is null.
     */
    Map<String, Boolean> isShiftPeriodOverlap(List<Map<String, Object>> queryParam);

    void syncRosterData(Map<Long, Long> requestParam);

    Map<String, Map<String, Object>> queryRosterDataByFileId(Long attFileBoId, Date startDate, Date endDate);

    Map<Long, Map<String, Map<String, Object>>> queryRosterDataByFileIds(List<Long> attFileBoIds, Date startDate,
        Date endDate);
}
