/*
 * Answers schedule queries for attendance people and attendance-file records, checks whether two
 * dated work schedules produce overlapping shifts, and forwards roster sync requests. Each query
 * method turns a month or a date range into roster duty shifts, loaded either through
 * WTCRosterService or through one EvaluationServiceHelper batch. It then shapes them into a map
 * keyed by "yyyy-MM-dd" date strings. Each value is a per-day detail map with the date attribute,
 * holiday ids and names, the off flag and, when exception dates were fetched from the remote
 * IExRecordService, an isexception flag. The sync entry points validate external input into a
 * SyncRosterFileParam before SyncRosterService runs. Nothing is shared between calls except the
 * static logger.
 */
package kd.wtc.wts.mservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.WTCRosterService;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCBatchHandleUtils;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.DateUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wts.business.web.roster.RosterDataService;
import kd.wtc.wts.business.web.roster.RosterService;
import kd.wtc.wts.business.web.roster.syncroster.SyncRosterService;
import kd.wtc.wts.common.model.roster.ShiftInfoVo;
import kd.wtc.wts.common.model.roster.syncroster.SyncRosterFileModel;
import kd.wtc.wts.common.model.roster.syncroster.SyncRosterFileParam;
import kd.wtc.wts.mservice.api.IScheduleService;

/**
 * Stateless service, so every method works only from its arguments and the data services it calls.
 */
public class ScheduleService implements IScheduleService {

    private static final Log LOG = LogFactory.getLog(ScheduleService.class);

    /**
     * Loads the roster documents and duty shifts of one person for the whole month and reduces
     * them to one shift per day. It adds off flags and holiday names, then marks the days listed
     * by the exception service for that month and type. It returns null, not an empty map, when
     * the person has no duty shifts in the month.
     */
    @Override
    public Map<String, Map<String, Object>> queryScheduleInfo(Long personId, String yearMonth, String type) {
        LOG.info("RosterService.queryRosterInfo, personId:{}, yearMonth:{}, type: {}", personId, yearMonth, type);
        if (personId == null || HRStringUtils.isEmpty(yearMonth)) {
            throw new KDBizException("request param personId and yearMonth could not be null");
        }
        // Both bounds come from the same yearMonth, so the roster query and the exception query
        // cover the same month.
        Date beginDayOfMonth = WTCDateUtils.getBeginDayOfMonth(yearMonth);
        Date lastDayOfMonth = WTCDateUtils.getLastDayOfMonth(yearMonth);
        // 获取排班表单据
        DynamicObject[] personRosterDy = WTCRosterService
            .getPersonRosterDy(Collections.singletonList(personId), beginDayOfMonth, lastDayOfMonth);
        // 获取排班信息
        Map<Long, List<DutyShift>> shiftDutyMap = WTCRosterService.getShiftDutyMap(
            Collections.singletonList(personId), beginDayOfMonth, lastDayOfMonth, personRosterDy);
        // Only the requested person's entry is used; a missing or empty list makes the whole call
        // return null.
        List<DutyShift> dutyShifts = shiftDutyMap.get(personId);
        if (CollectionUtils.isEmpty(dutyShifts)) {
            return null;
        }
        // filterRosterData also rewrites dutyShifts in place, so both lists now hold the same
        // sorted, one-per-day sequence that every later lookup uses.
        List<DutyShift> dutyShiftList = filterRosterData(dutyShifts);
        // 休息班次
        Map<Long, Boolean> shiftMap = RosterService.getInstance().getShiftIsOffInfo(dutyShiftList);
        // 节假日
        Map<Long, Set<Long>> holidayMap = new HashMap<>(16);
        Set<Long> holidayIdSet = new HashSet<>(10);
        Map<Long, String> holidayDetailMap = RosterService.getInstance().getHolidayDetail(dutyShiftList, holidayMap,
            holidayIdSet);
        //考勤异常
        List<String> exDateList =
            (List<String>)WTCServiceHelper.invokeBizService("wtc", "wtte", "IExRecordService", "getExDateByPersonMonth",
                new Object[] {personId, yearMonth, type});
        // The exception result is cast unchecked to a list of date strings and must not be null,
        // because setScheduleInfo calls contains on it for every day.
        return setScheduleInfo(dutyShiftList, holidayMap, holidayDetailMap, shiftMap, exDateList);
    }

    /**
     * 根据人员id代替人员档案id查询业务判断逻辑
     * @param personId
     * @param yearMonth
     * @param typeIdSet
     * @return
     */
    public Map<String, Map<String, Object>> queryScheduleInfoByPersonId(Long personId, String yearMonth,
        Set<Long> typeIdSet) {
        // Unlike the String-typed overload, this path goes through the person's current attendance
        // files and genRosterData, with exceptions filtered by the given type id set.
        LOG.info("RosterService.queryRosterInfo, personId:{}, yearMonth:{}, type: {}", personId, yearMonth, typeIdSet);
        if (personId == null || HRStringUtils.isEmpty(yearMonth)) {
            throw new KDBizException("request param personId and yearMonth could not be null");
        }
        Date beginDayOfMonth = WTCDateUtils.getBeginDayOfMonth(yearMonth);
        Date lastDayOfMonth = WTCDateUtils.getLastDayOfMonth(yearMonth);
        return queryScheduleInfo(personId, typeIdSet, beginDayOfMonth, lastDayOfMonth);
    }

    /**
     * 根据人员id和人员任职记录id查询排班业务判断逻辑
     * @param personId
     * @param yearMonth
     * @param typeIdSet
     * @param fileBoIds
     * @return
     */
    public Map<String, Map<String, Object>> queryScheduleInfoByPersonIdAndFileBoId(Long personId, String yearMonth,
        Set<Long> typeIdSet, List<Long> fileBoIds) {
        // Same as queryScheduleInfoByPersonId, except that fileBoIds, when non-empty, restricts
        // which of the person's file records are considered.
        LOG.info("RosterService.queryRosterInfo, personId:{}, yearMonth:{}, type: {}, boid:{}", personId, yearMonth,
            typeIdSet, fileBoIds);
        if (personId == null || HRStringUtils.isEmpty(yearMonth)) {
            throw new KDBizException("request param personId and yearMonth could not be null");
        }
        Date beginDayOfMonth = WTCDateUtils.getBeginDayOfMonth(yearMonth);
        Date lastDayOfMonth = WTCDateUtils.getLastDayOfMonth(yearMonth);
        return queryScheduleInfo(personId, typeIdSet, beginDayOfMonth, lastDayOfMonth, fileBoIds);
    }

    /**
     * A null fileBoIds means no bo-id restriction, because getAttFileBoDyMapByPersonId only
     * applies the restriction to a non-empty list.
     */
    private Map<String, Map<String, Object>> queryScheduleInfo(Long personId, Set<Long> typeIdSet, Date startDate,
        Date endDate) {
        return queryScheduleInfo(personId,typeIdSet,startDate,endDate,null);
    }

    /**
     * Clips each current file's validity to the requested range and sends only the clipped periods
     * to the exception service, so exceptions are asked for per file period. All loaded files,
     * including ones outside the range, still go to genRosterData, which matches files to days on
     * its own. Example: a file starting on the 10th with no end date, queried for the 1st to the
     * 31st, yields the tuple (10th, 31st).
     */
    private Map<String, Map<String, Object>> queryScheduleInfo(Long personId, Set<Long> typeIdSet, Date startDate,
        Date endDate, List<Long> fileBoIds) {

        // 获取任职信息
        Map<Long, DynamicObject> attFileDys = getAttFileBoDyMapByPersonId(personId, fileBoIds);
        Map<Long, Tuple<Date, Date>> attFileBoidMap = Maps.newHashMapWithExpectedSize(attFileDys.size());
        for (Map.Entry<Long, DynamicObject> attFileBoDyEntry : attFileDys.entrySet()) {
            DynamicObject attFileBoDy = attFileBoDyEntry.getValue();
            Date fileStartDate = attFileBoDy.getDate("startdate");
            Date fileEndDate = attFileBoDy.getDate("enddate");
            // A missing end date is treated as open-ended by substituting the fixed end date
            // parsed on the next line.
            if (fileEndDate == null) {
                fileEndDate = WTCDateUtils.str2Date("2999-12-31", "yyyy-MM-dd");
            }
            // Files without a start date, or starting after the range end, do not overlap the
            // range and get no tuple.
            if (fileStartDate == null || fileStartDate.after(endDate)) {
                continue;
            }
            if (fileEndDate == null || fileEndDate.before(startDate)) {
                continue;
            }
            // The overlap is the later of the two starts and the earlier of the two ends.
            attFileBoidMap.put(attFileBoDyEntry.getKey(),
                new Tuple<>(WTCDateUtils.getMaxDate(fileStartDate, startDate),WTCDateUtils.getMinDate(fileEndDate,endDate)));

        }
        // The map sent is keyed by file bo id with the (from, to) tuples. The returned strings are
        // matched against "yyyy-MM-dd" roster dates in genRosterData.
        List<String> exDateList = (List<String>)WTCServiceHelper.invokeBizService("wtc", "wtte", "IExRecordService",
            "getExRecordByAttFileBo", new Object[] {personId, attFileBoidMap, typeIdSet});
        return genRosterData(attFileDys, startDate, endDate, exDateList);
    }




    /**
     * 查询人员排班表休假信息
     *
     * @param attFileBoId 人员任职记录主键
     * @param yearMonth   年月
     * @param typeIdSet 假期类型Id
     * @return
     */
    @Override
    public Map<String, Map<String, Object>> queryScheduleInfoByAttFileBoId(Long attFileBoId, String yearMonth,
        Set<Long> typeIdSet) {
        // Variant keyed by one attendance file bo id. Roster rows come from that file, while
        // exceptions are looked up for the file's attendance person and month. It returns null
        // when the file has no duty shifts in the month.
        LOG.info("RosterService.queryRosterInfo, attFileBoId:{}, yearMonth:{}, typeIdSet: {}", attFileBoId, yearMonth,
            typeIdSet);
        if (attFileBoId == null || HRStringUtils.isEmpty(yearMonth)) {
            throw new KDBizException("request param personId and yearMonth could not be null");
        }
        Date beginDayOfMonth = WTCDateUtils.getBeginDayOfMonth(yearMonth);
        Date lastDayOfMonth = WTCDateUtils.getLastDayOfMonth(yearMonth);
        // Excludes roster rows whose shift is 0, the same rows that filterRosterData drops.
        QFilter qFilter = new QFilter("shift", "!=", 0L);
        // 获取排班表单据
        DynamicObject[] personRosterDy = WTCRosterService.getPersonRosterDyByAttFileBaseBoId(Collections.singletonList(
            attFileBoId), beginDayOfMonth, lastDayOfMonth, null, qFilter);
        // 获取排班信息
        Map<Long, List<DutyShift>> shiftDutyMap = WTCRosterService.getShiftDutyMapByAttFileBaseBoId(
            Collections.singletonList(attFileBoId), beginDayOfMonth, lastDayOfMonth, personRosterDy);
        List<DutyShift> dutyShifts = shiftDutyMap.get(attFileBoId);
        if (CollectionUtils.isEmpty(dutyShifts)) {
            return null;
        }
        // 考勤人员
        DynamicObject dynamicObject =
            AttFileQueryServiceImpl.getInstance().queryOneAttFile("id,name,attperson", attFileBoId);
        // The attperson id read from the file record feeds the exception query, so exception dates
        // are looked up by person and month rather than by this file.
        long attPersonId = dynamicObject.getLong("attperson");
        List<DutyShift> dutyShiftList = filterRosterData(dutyShifts);
        // 休息班次
        Map<Long, Boolean> shiftMap = RosterService.getInstance().getShiftIsOffInfo(dutyShiftList);
        // 节假日
        Map<Long, Set<Long>> holidayMap = new HashMap<>(16);
        Set<Long> holidayIdSet = new HashSet<>(10);
        Map<Long, String> holidayDetailMap = RosterService.getInstance().getHolidayDetail(dutyShiftList, holidayMap,
            holidayIdSet);
        //考勤异常
        List<String> exDateList =
            (List<String>)WTCServiceHelper.invokeBizService("wtc",
                "wtte", "IExRecordService", "getExDateByPersonMonth",
                new Object[] {attPersonId, yearMonth, typeIdSet});
        return setScheduleInfo(dutyShiftList, holidayMap, holidayDetailMap, shiftMap, exDateList);
    }

    /**
     * Builds one detail map per duty shift, keyed by its roster date. Because filterRosterData
     * leaves at most one shift per day, keys do not collide. isoff is true only when shiftMap
     * explicitly holds TRUE for the shift id, and a missing id gives false.
     */
    private Map<String, Map<String, Object>> setScheduleInfo(List<DutyShift> dutyShiftList,
        Map<Long, Set<Long>> holidayMap, Map<Long, String> holidayDetailMap, Map<Long, Boolean> shiftMap,
        List<String> exDateList) {
        // 结果组装
        Map<String, Map<String, Object>> map = new HashMap<>(32);
        for (DutyShift dutyShift : dutyShiftList) {
            Map<String, Object> detail = new HashMap<>(16);
            String dateAttributeCode = dutyShift.getDateAttribute().getCode();
            // The stored code is resolved through the DateAttribute enum to get the display name
            // written beside it.
            String dateAttributeName = DateAttribute.from(dateAttributeCode).getName();
            detail.put("dateattributename", dateAttributeName);
            detail.put("dateattributecode", dateAttributeCode);
            long shiftId = dutyShift.getShiftId();
            if (holidayMap.containsKey(dutyShift.getId())) {
                Set<Long> dutyHolidayIdSet = holidayMap.get(dutyShift.getId());
                // A holiday id missing from holidayDetailMap contributes a null entry to the name
                // set.
                Set<String> dutyHolidayNameSet = dutyHolidayIdSet.stream().map(holidayDetailMap::get).collect(Collectors.toSet());
                detail.put("holidayidset", dutyHolidayIdSet);
                detail.put("holidaynameset", dutyHolidayNameSet);
            }
            detail.put("isoff", Boolean.TRUE.equals(shiftMap.get(shiftId)));
            String rosterDate = WTCDateUtils.date2Str(dutyShift.getRosterDate(), "yyyy-MM-dd");
            detail.put("isexception", exDateList.contains(rosterDate));
            map.put(rosterDate, detail);
        }
        return map;
    }

    /**
     * Sorts shifts by day, drops those with shift id 0 and keeps one per calendar day. A kept
     * entry whose roster type is "1" is never replaced; otherwise each later same-day entry
     * replaces it. Example: one day with types "2", "1", "2" in sorted order keeps "2", then
     * replaces it with "1", then keeps "1" against the last "2".
     */
    private List<DutyShift> filterRosterData(List<DutyShift> dutyShifts) {
        List<DutyShift> dutyShiftList = new ArrayList<>(dutyShifts.size());
        // Same-day entries compare equal, so the stable List.sort keeps their incoming order,
        // which decides which entry replaces which below.
        dutyShifts.sort((e1, e2) -> {
            if (DateUtils.isSameDay(e1.getRosterDate(), e2.getRosterDate())) {
                return 0;
            }
            if (e1.getRosterDate().after(e2.getRosterDate())) {
                return 1;
            } else {
                return -1;
            }
        });
        int keptCount = 0;
        for (DutyShift dutyShift : dutyShifts) {
            // Null before anything is kept; only consecutive same-day entries are compared, which
            // works because the list is sorted by day.
            DutyShift lastKept = ((keptCount > 0) && (dutyShiftList.size() == keptCount)) ? dutyShiftList.get(keptCount - 1) : null;
            if (dutyShift.getShiftId() == 0L) {
                continue;
            }
            if ((lastKept == null) || !DateUtils.isSameDay(lastKept.getRosterDate(), dutyShift.getRosterDate())) {
                keptCount++;
                dutyShiftList.add(dutyShift);
                continue;
            }
            // 同一天已有排班类型为"1"的记录时保留原记录，否则替换
            if (!StringUtils.equals(lastKept.getRosterType(), "1")) {
                dutyShiftList.set(keptCount - 1, dutyShift);
            }
        }
        // The caller's list is overwritten with the filtered result, so callers holding the
        // original reference see the same data.
        dutyShifts.clear();
        dutyShifts.addAll(dutyShiftList);
        return dutyShiftList;
    }

    /**
     * 是否跨天排班，如果跨天则需要判断是否存在重叠排班班次
     */
    @Override
    public boolean isShiftPeriodOverlap(Date startDate, Long startDateWorkScheduleId, Date endDate,
        Long endDateWorkScheduleId) {

        LOG.info(
            "ScheduleService.isShiftPeriodOverlap   startDate:{}, startDateWorkScheduleId:{}, endDate:{}, endDateWorkScheduleId:{}",
            startDate, startDateWorkScheduleId, endDate, endDateWorkScheduleId);

        // Any missing date or a null or 0 schedule id means there is nothing to compare, and the
        // call reports no overlap.
        if ((startDate == null) || (startDateWorkScheduleId == null) || (startDateWorkScheduleId == 0L)
            || (endDate == null) || (endDateWorkScheduleId == null) || (endDateWorkScheduleId == 0L)) {
            return false;
        }
        // Each date is looked up only in its own schedule, for that single day.
        Map<String, DynamicObject> startDateWorkScheduleEntryMap =
            WTCRosterService.getWorkScheduleEntryMap(startDate, startDate, new HashSet<>(
                Collections.singletonList(startDateWorkScheduleId)));
        Map<String, DynamicObject> endDateWorkScheduleEntryMap =
            WTCRosterService.getWorkScheduleEntryMap(endDate, endDate, new HashSet<>(
                Collections.singletonList(endDateWorkScheduleId)));
        if ((startDateWorkScheduleEntryMap == null) || (endDateWorkScheduleEntryMap == null)) {
            return false;
        }
        // Lookup keys are the schedule id followed directly by the yyyy-MM-dd date, for example
        // "123" plus the date text. A day with no matching entry yields false below.
        String startDateAndScheduleIdKey =
            startDateWorkScheduleId + HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
        String endDateAndScheduleIdKey =
            endDateWorkScheduleId + HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
        DynamicObject startDateScheduleEntryDy = startDateWorkScheduleEntryMap.get(startDateAndScheduleIdKey);
        DynamicObject endDateScheduleEntryDy = endDateWorkScheduleEntryMap.get(endDateAndScheduleIdKey);
        if ((startDateScheduleEntryDy == null) || (endDateScheduleEntryDy == null)) {
            return false;
        }
        long startDateShiftId = startDateScheduleEntryDy.getLong("shiftid");
        long endDateShiftId = endDateScheduleEntryDy.getLong("shiftid");
        // A day without a shift, or the same shift on both days, is treated as no overlap.
        if ((startDateShiftId == 0L) || (endDateShiftId == 0L) || (startDateShiftId == endDateShiftId)) {
            return false;
        }
        // 获取班次信息
        RosterDataService instance = RosterDataService.getInstance();
        // Loads the history versions of both shifts in one query, groups them by bo id, and picks
        // the version in force on each respective date.
        List<ShiftInfoVo> shiftInfoVos = instance.queryShiftHisInfoByBoId(new HashSet<>(Arrays.asList(startDateShiftId,
            endDateShiftId)));
        Map<Long, List<ShiftInfoVo>> shiftInfoVoMap =
            shiftInfoVos.stream().collect(Collectors.groupingBy(ShiftInfoVo::getBoid));
        ShiftInfoVo startDateShiftInfoVo = instance.getShiftVersionInfo(shiftInfoVoMap.get(startDateShiftId), startDate);
        ShiftInfoVo endDateShiftInfoVo = instance.getShiftVersionInfo(shiftInfoVoMap.get(endDateShiftId), endDate);

        if ((startDateShiftInfoVo == null) || (endDateShiftInfoVo == null)) {
            return false;
        }

        // If either shift is flagged isOffNonPlan, there is no overlap.
        if (startDateShiftInfoVo.isOffNonPlan() || endDateShiftInfoVo.isOffNonPlan()) {
            return false;
        }

        // Shift start and end times are second offsets added to their own dates, so a shift ending
        // past midnight lands on the next day.
        Date currentStartTime = HRDateTimeUtils.addSecond(startDate, startDateShiftInfoVo.getStartTime());
        Date currentEndTime = HRDateTimeUtils.addSecond(startDate, startDateShiftInfoVo.getEndTime());
        Date nextStartTime = HRDateTimeUtils.addSecond(endDate, endDateShiftInfoVo.getStartTime());
        Date nextEndTime = HRDateTimeUtils.addSecond(endDate, endDateShiftInfoVo.getEndTime());

        // Reports overlap when either bound of the first shift lies after either bound of the
        // second. Example: a first shift ending at 06:00 the next morning against a second shift
        // starting at 05:00 that day gives true, while a second start of 08:00 gives false.
        return currentStartTime.after(nextStartTime) || currentEndTime.after(nextStartTime) || currentStartTime.after(
            nextEndTime) || currentEndTime.after(nextEndTime);
    }

    @Override
    public Map<String, Boolean> isShiftPeriodOverlap(List<Map<String, Object>> queryParam) {
        // Batch form: the queryParam items go to WTCBatchHandleUtils.batchHandleMap with
        // batchAccessIsShiftPeriodOverlap as the handler and 1000 as the batch size argument.
        // Results are keyed by each item's bizKey.
        Map<String, Boolean> returnMap = Maps.newHashMapWithExpectedSize(queryParam.size());
        WTCBatchHandleUtils.batchHandleMap(returnMap, queryParam, 1000,
            this::batchAccessIsShiftPeriodOverlap);
        return returnMap;
    }

    private Map<String, Boolean> batchAccessIsShiftPeriodOverlap(List<Map<String, Object>> queryParam) {
        // A null batch yields null instead of an empty map.
        if (queryParam == null) {
            return null;
        }
        Map<String, Boolean> returnMap = Maps.newHashMapWithExpectedSize(queryParam.size());
        queryParam.forEach(item -> {
            // Each item must carry bizKey as String, the dates as Date and the schedule ids as
            // Long; a value of any other type throws ClassCastException in the cast.
            String bizKey = (String)item.get("bizKey");
            Date startDate = (Date)item.get("startDate");
            Long startDateWorkScheduleId = (Long)item.get("startDateWorkScheduleId");
            Date endDate = (Date)item.get("endDate");
            Long endDateWorkScheduleId = (Long)item.get("endDateWorkScheduleId");

            // Incomplete items are answered with FALSE without a lookup, as long as they carry a
            // bizKey.
            if ((startDate == null) || (startDateWorkScheduleId == null) || (startDateWorkScheduleId == 0L) || (endDate
                == null) || (endDateWorkScheduleId == null) || (endDateWorkScheduleId == 0L)) {
                if(bizKey != null){
                    returnMap.put(bizKey, Boolean.FALSE);
                }
                return;
            }
            // Items without a bizKey are skipped entirely, and a repeated bizKey keeps the last
            // item's result.
            if (bizKey != null) {
                returnMap.put(bizKey,
                    isShiftPeriodOverlap(startDate, startDateWorkScheduleId, endDate, endDateWorkScheduleId));
            }
        });
        return returnMap;
    }

    @Override
    public void syncRosterData(Map<Long, Long> requestParam) {
        // Logs the full request only when it has at most 500 entries, and otherwise just its size,
        // which keeps log lines bounded. A null or empty request is a no-op.
        LOG.info("ScheduleService.syncRosterDate ...start:{}, requestParam: {},", System.currentTimeMillis(),
                requestParam == null || requestParam.size()<=500 ? requestParam : requestParam.size());
        if (CollectionUtils.isEmpty(requestParam)) {
            return;
        }
        SyncRosterService.getInstance().syncRosterData(requestParam);
        LOG.info("ScheduleService.syncRosterData.end:{}", System.currentTimeMillis());
    }

    /**
     * 考勤后台服务
     * @param attFileBoId
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Map<String, Map<String, Object>> queryRosterDataByFileId(Long attFileBoId, Date startDate, Date endDate) {
        // Single-file form with a null exception list, so day details carry no isexception key.
        Map<Long, DynamicObject> attFileDyMap = getAttFileBoDyMapByBoId(Collections.singletonList(attFileBoId));
        return genRosterData(attFileDyMap, startDate, endDate, null);
    }

    /**
     * 考勤后台服务
     * @param attFileBoIds
     * @param startDate
     * @param endDate
     * @return
     */
    @Override
    public Map<Long, Map<String, Map<String, Object>>> queryRosterDataByFileIds(List<Long> attFileBoIds, Date startDate,
                                                                                Date endDate) {
        // Missing ids or dates give an empty map rather than an error.
        if (attFileBoIds == null || attFileBoIds.isEmpty() || startDate == null || endDate == null) {
            return new HashMap<>(0);
        }
        Map<Long, DynamicObject> attFileDyMap = getAttFileBoDyMapByBoId(attFileBoIds);
        Map<Long, Map<String, Map<String, Object>>> retMap = Maps.newLinkedHashMapWithExpectedSize(attFileBoIds.size());
        // Duty shifts for every requested file are fetched in one call and shared by the per-file
        // genRosterData calls, so no query is made per file.
        DutyShiftResponse dutyResponse =
                EvaluationServiceHelper.getDutyShiftsByAttFileBoId(new ArrayList<>(attFileBoIds), startDate,endDate);
        // The result follows the order of attFileBoIds in a linked map; ids without a current file
        // record are left out.
        for (Long attFileBoId : attFileBoIds) {
            DynamicObject attFileDy = attFileDyMap.get(attFileBoId);
            if (attFileDy == null) {
                continue;
            }
            retMap.put(attFileBoId, genRosterData(Collections.singletonMap(attFileBoId, attFileDy), startDate, endDate, null, dutyResponse));
        }
        // attFileBoIds去掉任职不存在和删除的id
        return retMap;
    }

    // 根据人员查询排班信息
    public Map<String, Map<String, Object>> queryRosterDataByPersonId(Long personId, Date startDate, Date endDate) {
        // All current files of the person are merged into one day map, with each day taken from
        // the file that covers it.
        Map<Long, DynamicObject> attFileDyMap = getAttFileBoDyMapByPersonId(personId, null);
        return genRosterData(attFileDyMap, startDate, endDate, null);
    }

    // 根据人员集合查询排班信息
    public Map<Long, Map<String, Map<String, Object>>> queryRosterDataByPersonIds(List<Long> personIds, Date startDate, Date endDate) {
        if (personIds == null || personIds.isEmpty() || startDate == null || endDate == null) {
            return new HashMap<>(0);
        }
        // Files are grouped by person and then keyed by bo id, so each person's group holds only
        // their own files.
        Map<Long, Map<Long, DynamicObject>> attFileBoDyMapByPersonId = getAttFileBoDyMapByPersonId(personIds);
        Map<Long, Map<String, Map<String, Object>>> retMap = Maps.newLinkedHashMapWithExpectedSize(personIds.size());
        // All file bo ids are flattened into one list so duty shifts for every person are fetched
        // in a single call.
        List<Long> fileBoIdList = attFileBoDyMapByPersonId.values().stream().map(Map::keySet)
                .flatMap(Collection::stream).collect(Collectors.toList());
        DutyShiftResponse dutyResponse = EvaluationServiceHelper.getDutyShiftsByAttFileBoId(fileBoIdList, startDate,endDate);
        for (Long personId : personIds) {
            Map<Long, DynamicObject> personFileDys = attFileBoDyMapByPersonId.get(personId);
            // People without current files are omitted from the result.
            if (personFileDys == null || personFileDys.isEmpty()) {
                continue;
            }
            retMap.put(personId, genRosterData(personFileDys, startDate, endDate, null, dutyResponse));
        }
        return retMap;
    }

    /**
     * 组装排班数据
     *
     * @param attFileBoDyMap 任职记录dy集合
     * @param startDate      开始日期
     * @param endDate        结束日期
     * @return 排班数据
     */
    private Map<String, Map<String, Object>> genRosterData(Map<Long, DynamicObject> attFileBoDyMap, Date startDate,
                                                           Date endDate, List<String> exDateList) {
        // Fetches duty shifts for exactly the files in the map over the range, then delegates to
        // the five-argument form.
        DutyShiftResponse dutyResponse = EvaluationServiceHelper.getDutyShiftsByAttFileBoId(
                new ArrayList<>(attFileBoDyMap.keySet()), startDate,
                endDate);
        return genRosterData(attFileBoDyMap, startDate, endDate, exDateList, dutyResponse);
    }

    /**
     * 组装排班数据
     *
     * @param attFileBoDyMap 任职记录dy集合
     * @param startDate      开始日期
     * @param endDate        结束日期
     * @return 排班数据
     */
    private Map<String, Map<String, Object>> genRosterData(Map<Long, DynamicObject> attFileBoDyMap, Date startDate,
                                                           Date endDate, List<String> exDateList, DutyShiftResponse dutyResponse) {
        // Walks every day from startDate until the step passes endDate. Days are skipped when no
        // file covers them, no duty shift exists or no shift version is found. Holiday ids from
        // all days are collected so their names can be resolved in one query after the loop.
        Set<Long> holidayIdSet = new HashSet<>(16);
        // The Calendar keeps startDate's time of day on every step, and the loop comparison uses
        // full instants against endDate.
        Calendar instance = Calendar.getInstance();
        instance.setTime(startDate);
        Map<String, Map<String, Object>> retMap = Maps.newLinkedHashMapWithExpectedSize(30);
        for (Date currDate = instance.getTime();
             !currDate.after(endDate);
             instance.add(Calendar.DAY_OF_YEAR, 1), currDate = instance.getTime()) {
            DynamicObject currAttFileDy = null;
            // Picks the first file whose start and end dates both exist and cover the day; files
            // with a null start or end date never match. When files overlap, the map's iteration
            // order decides which one wins.
            for (DynamicObject attFileDy : attFileBoDyMap.values()) {
                Date fileStartDate = attFileDy.getDate("startdate");
                Date fileEndDate = attFileDy.getDate("enddate");
                if (fileEndDate != null && fileStartDate != null &&
                        WTCDateUtils.betweenDay(currDate, fileStartDate, fileEndDate)) {
                    currAttFileDy = attFileDy;
                    break;
                }
            }
            if (currAttFileDy == null) {
                continue;
            }
            long attFileBoId = currAttFileDy.getLong("boid");
            Optional<DutyShift> dutyShiftOp = dutyResponse.getDutyShift(attFileBoId, currDate);
            // A day without a duty shift for the chosen file is left out of the result.
            if (!dutyShiftOp.isPresent()) {
                continue;
            }
            DutyShift dutyShift = dutyShiftOp.get();
            Map<String, Object> detail = Maps.newHashMap();
            String dateAttributeCode = dutyShift.getDateAttribute().getCode();
            String dateAttributeName = DateAttribute.from(dateAttributeCode).getName();
            detail.put("dateattributename", dateAttributeName);
            detail.put("dateattributecode", dateAttributeCode);
            Shift shift = dutyResponse.getCurrShiftHis(attFileBoId, currDate).orElse(null);
            // The detail built above is dropped when no shift version applies on that day, so the
            // day is left out.
            if (shift == null) {
                continue;
            }
            // Holidays arrive as a comma-separated id string, for example "11,12" becomes {11,
            // 12}; a non-numeric piece throws NumberFormatException.
            if (HRStringUtils.isNotEmpty(dutyShift.getHoliday())) {
                Set<Long> holidayIds = Arrays.stream(dutyShift.getHoliday().split(","))
                        .map(Long::parseLong).collect(Collectors.toSet());
                holidayIdSet.addAll(holidayIds);
                detail.put("holidayidset", holidayIds);
            }
            detail.put("isoff", shift.isOff());
            detail.put("shiftid", shift.getId());
            String rosterDate = WTCDateUtils.date2Str(dutyShift.getRosterDate(), "yyyy-MM-dd");
            // isexception is only set when an exception list was supplied; the file-based and
            // person-based range queries pass null.
            if (exDateList != null) {
                detail.put("isexception", exDateList.contains(rosterDate));
            }
            // The linked map keeps days in walk order, keyed by the duty shift's own roster date.
            retMap.put(rosterDate, detail);
        }
        // Second pass: resolves all collected holiday ids at once and adds holidaynameset. An id
        // without a name becomes a null entry.
        Map<Long, String> holidayNameMap = RosterDataService.getInstance().queryHolidayNameMap(holidayIdSet);
        for (Map<String, Object> map : retMap.values()) {
            Object obj = map.get("holidayidset");
            if (obj instanceof Set) {
                Set<String> holidayNames = ((Set<Long>) obj).stream().map(holidayNameMap::get).collect(Collectors.toSet());
                map.put("holidaynameset", holidayNames);
            }
        }
        return retMap;
    }

    /**
     * 获取人员任职记录
     */
    private Map<Long, DynamicObject> getAttFileBoDyMapByPersonId(long personId, List<Long> fileBoIds) {
        // Current files of one person, with no authorization check and no attendance-status
        // filter. They are keyed by boid, and a duplicate boid keeps the later record.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setProperties(AttFileQueryParam.baseProperties);
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setAttPersonId(personId);
        if (fileBoIds != null && !fileBoIds.isEmpty()) {
            attFileQueryParam.setSetBoIds(new HashSet<>(fileBoIds));
        }
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setAttStatus(null);
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam).stream()
                .collect(Collectors.toMap(dy -> dy.getLong("boid"), Function.identity(), (o1, o2) -> o2));
    }

    /**
     * 获取人员任职记录
     */
    private Map<Long, Map<Long, DynamicObject>> getAttFileBoDyMapByPersonId(List<Long> personIds) {
        // Adds attperson to the selected properties because the grouping below reads it through
        // getBaseDataId.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setProperties(AttFileQueryParam.baseProperties + "," + "attperson");
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setAttPersonSetIds(new HashSet<>(personIds));
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setAttStatus(null);
        List<DynamicObject> fileDys = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        return fileDys.stream()
                .collect(Collectors.groupingBy(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "attperson"),
                        Collectors.toMap(dy -> dy.getLong("boid"), Function.identity(), (o1, o2) -> o2)));
    }


    /**
     * 获取考勤任职记录map
     */
    private Map<Long, DynamicObject> getAttFileBoDyMapByBoId(List<Long> fileBoIds) {
        // Current files by bo id, with no authorization or status filter, keyed by boid. Ids
        // without a current record are simply absent from the map.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setProperties(AttFileQueryParam.usuallyProperties);
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setSetBoIds(new HashSet<>(fileBoIds));
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setAttStatus(null);
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam).stream()
                .collect(Collectors.toMap(dy -> dy.getLong("boid"), Function.identity(), (o1, o2) -> o2));
    }

    /**
     * 外部系统通过人员任职信息同步排班信息
     *
     * @param async           是否异步处理
     * @param attFileWsDataList 排班数据集
     * @return 结果
     */
    @Override
    public Map<String, Object> syncRosterByAttFile(boolean async, List<Map<String, String>> attFileWsDataList) {
        // A null paramMap leaves file-version right control enabled and the uncover flag unset.
        return syncRosterByAttFile(async, attFileWsDataList, null);
    }

    @Override
    public Map<String, Object> syncRosterByAttFile(boolean async, List<Map<String, String>> attFileWsDataList, Map<String, Object> paramMap) {
        LOG.info("ScheduleService.syncRosterByAttFile.start:{}", System.currentTimeMillis());
        Map<String, Object> resultMap = Maps.newHashMap();
        // 入参转为内部参数对象
        SyncRosterFileParam syncRosterFileParam = new SyncRosterFileParam();
        // Control stays on unless paramMap holds exactly the String "false" under that key; a
        // Boolean false value does not equal that string and keeps it on.
        syncRosterFileParam.setControlFileVersionRight(paramMap == null || !"false".equals(paramMap.get("wtc_roster_control_file_version_right")));
        // isUnCover goes through toString and Boolean.parseBoolean, so "TRUE" in any case or
        // Boolean.TRUE sets it, and any other present value sets false.
        Object isUnCover = paramMap == null ? null : paramMap.get("isUnCover");
        if (isUnCover != null) {
            syncRosterFileParam.setUnCover(Boolean.parseBoolean(isUnCover.toString()));
        }
        // Sync runs only after validation succeeds. On failure resultMap already holds a message
        // and success is FALSE; on success the sync service may add its own entries before success
        // is set.
        boolean validate = validateAndConvertParam(async, attFileWsDataList, resultMap, syncRosterFileParam);
        if (validate) {
            SyncRosterService.getInstance().executeAutoSyncRosterByFile(syncRosterFileParam, resultMap);
            resultMap.put("success", Boolean.TRUE);
        } else {
            resultMap.put("success", Boolean.FALSE);
        }
        LOG.info("ScheduleService.syncRosterByAttFile.end:{}", System.currentTimeMillis());
        return resultMap;
    }

    /**
     * 校验传入的参数是否合法，并作部分数据转换
     * @param async 是否异步计算
     * @param attFileWsDataList 任职排班
     * @param resultMap 返回结果集
     * @param syncRosterFileParam 返回的内部模型
     * @return 是否合法
     */
    private boolean validateAndConvertParam(boolean async, List<Map<String, String>> attFileWsDataList,
                                            Map<String, Object> resultMap, SyncRosterFileParam syncRosterFileParam) {
        // A null or empty list is rejected before any conversion.
        if (WTCCollections.isEmpty(attFileWsDataList)) {
            resultMap.put("message","input param error.");
            return false;
        }
        try {
            syncRosterFileParam.setAsync(async);
            List<SyncRosterFileModel> syncRosterFileModels = Lists.newArrayListWithCapacity(attFileWsDataList.size());
            // Every entry must hold string values for attFileBoId, orgId, startDate, endDate and
            // workSchId. A missing id makes Long.parseLong throw NumberFormatException, which is
            // reported by the generic convert-error branch.
            for (Map<String,String> dataMap : attFileWsDataList) {
                String attFileBoId = dataMap.get("attFileBoId");
                String orgId = dataMap.get("orgId");
                String startDate = dataMap.get("startDate");
                String endDate = dataMap.get("endDate");
                String workSchId = dataMap.get("workSchId");
                SyncRosterFileModel syncRosterFileModel = new SyncRosterFileModel();
                syncRosterFileModel.setAttFileBoId(Long.parseLong(attFileBoId));
                syncRosterFileModel.setOrgId(Long.parseLong(orgId));
                syncRosterFileModel.setStartDate(WTCDateUtils.parseDate(startDate, "yyyy-MM-dd"));
                syncRosterFileModel.setEndDate(WTCDateUtils.parseDate(endDate, "yyyy-MM-dd"));
                syncRosterFileModel.setWorkSchId(Long.parseLong(workSchId));
                syncRosterFileModels.add(syncRosterFileModel);
            }
            // Entries are grouped by file bo id, so several ranges for one file stay together in
            // the param.
            syncRosterFileParam.setRosterFileModelMap(syncRosterFileModels.stream().collect(Collectors.groupingBy(SyncRosterFileModel::getAttFileBoId)));
            // Runs before the range check, which reads the param's minimum start and maximum end
            // dates.
            SyncRosterService.getInstance().handleFileSyncRosterParam(syncRosterFileParam);
            // Example: a minimum start on the 10th and a maximum end on the 5th throw here, and
            // the message is passed back through the KDBizException branch.
            if (syncRosterFileParam.getMaxEndDate().before(syncRosterFileParam.getMinStartDate())) {
                throw new KDBizException("time data is error.");
            }
        } catch (NullPointerException ex) {
            LOG.warn("ScheduleService.syncRosterByAttFile.param.error", ex);
            resultMap.put("message","input param exist null value.");
            return false;
        } catch (KDBizException ex) {
            LOG.warn("ScheduleService.syncRosterByAttFile.param.error", ex);
            resultMap.put("message",ex.getMessage());
            return false;
        } catch (Exception ex) {
            LOG.warn("ScheduleService.syncRosterByAttFile.param.error", ex);
            resultMap.put("message","input param convert error.");
            return false;
        }
        return true;
    }
}
