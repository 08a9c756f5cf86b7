/*
 * Rows of a sync request arrive in a SyncRosterFileParam grouped per file.
 * handleFileSyncRosterParam fills in the request's overall earliest start and latest end.
 * executeAutoSyncRosterByFile then runs syncByFile either on the calling thread or on a new one.
 * syncRosterData instead takes a map from file bo id to schedule id and uses each file's own date
 * span. Both paths load the file and hand it to writeRoster, which merges the schedule days into
 * the file's existing roster rows keyed by day and saves them with one call per file.
 */
package kd.wtc.wts.business.web.roster.syncroster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.web.WTCRosterService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wts.common.model.roster.syncroster.SyncRosterFileModel;
import kd.wtc.wts.common.model.roster.syncroster.SyncRosterFileParam;

/**
 * Writes the days of a work schedule into the roster rows of attendance files.
 */
public class SyncRosterService {

    private static final SyncRosterService INSTANCE = new SyncRosterService();
    /**
     * writeRoster reads boid, attperson, startdate and enddate from these columns, and
     * syncRosterData also reads org.
     */
    private static final String FILE_PROPERTIES = "id,boid,attperson,org,startdate,enddate";

    /**
     * One helper for the roster entity, used by the calling thread and by any "sync-roster" thread
     * alike.
     */
    private final HRBaseServiceHelper rosterHelper = new HRBaseServiceHelper("wts_roster");

    public static SyncRosterService getInstance() {
        return INSTANCE;
    }

    // A null date throws NullPointerException, which the caller reports as a null input.
    public void handleFileSyncRosterParam(SyncRosterFileParam param) {
        // Both get() calls throw NoSuchElementException when the request has no rows. For example,
        // rows spanning 05-01..05-03 and 05-02..05-10 give a minimum start of 05-01 and a maximum
        // end of 05-10.
        List<SyncRosterFileModel> models = allModels(param);
        param.setMinStartDate(models.stream().map(SyncRosterFileModel::getStartDate).min(Date::compareTo).get());
        param.setMaxEndDate(models.stream().map(SyncRosterFileModel::getEndDate).max(Date::compareTo).get());
    }

    public void executeAutoSyncRosterByFile(SyncRosterFileParam param, Map<String, Object> resultMap) {
        // When async is set, the caller returns before any roster row is written.
        if (param.isAsync()) {
            new Thread(() -> syncByFile(param), "sync-roster").start();
        } else {
            syncByFile(param);
        }
    }

    // Key a file bo id, value a work schedule id: written over the file's own days, overwriting.
    public void syncRosterData(Map<Long, Long> requestParam) {
        // Files that cannot be found are skipped without notice.
        requestParam.forEach((attFileBoId, workSchId) -> {
            DynamicObject file = AttFileQueryServiceImpl.getInstance().queryOneAttFile(FILE_PROPERTIES, attFileBoId);
            if (file != null) {
                // unCover is false, so existing rows are overwritten. controlFileVersionRight is
                // true, which clips the schedule days to the file's own dates; that is the same
                // span passed in here.
                writeRoster(file, file.getLong("org"), workSchId, file.getDate("startdate"),
                    file.getDate("enddate"), false, true);
            }
        });
    }

    private void syncByFile(SyncRosterFileParam param) {
        // Rows of all files are walked as one flat list, and rows whose file cannot be found are
        // skipped.
        for (SyncRosterFileModel model : allModels(param)) {
            DynamicObject file = AttFileQueryServiceImpl.getInstance()
                .queryOneAttFile(FILE_PROPERTIES, model.getAttFileBoId());
            if (file != null) {
                writeRoster(file, model.getOrgId(), model.getWorkSchId(), model.getStartDate(),
                    model.getEndDate(), param.isUnCover(), param.isControlFileVersionRight());
            }
        }
    }

    private void writeRoster(DynamicObject file, long orgId, long workSchId, Date startDate, Date endDate,
        boolean unCover, boolean controlFileVersionRight) {
        long attFileBoId = file.getLong("boid");
        // Existing rosters are keyed by "yyyy-MM-dd" text, so a schedule day matches them whatever
        // the time of day. When two rows share a day, the one read later wins.
        Map<String, DynamicObject> rosterByDay = Arrays.stream(WTCRosterService.getPersonRosterDyByAttFileBaseBoId(
                Collections.singletonList(attFileBoId), startDate, endDate, null, null))
            .collect(Collectors.toMap(dy -> WTCDateUtils.date2Str(dy.getDate("rosterdate"), "yyyy-MM-dd"),
                Function.identity(), (o1, o2) -> o2));
        List<DynamicObject> rosters = new ArrayList<>();
        for (DynamicObject day : WTCRosterService.getWorkScheduleEntryMap(startDate, endDate,
            Collections.singleton(workSchId)).values()) {
            Date date = day.getDate("date");
            // For example, a file dated 2026-01-01..2026-03-15 skips a schedule day of 2026-03-20
            // when this flag is set.
            if (controlFileVersionRight
                && !WTCDateUtils.betweenDay(date, file.getDate("startdate"), file.getDate("enddate"))) {
                continue;
            }
            DynamicObject roster = rosterByDay.get(WTCDateUtils.date2Str(date, "yyyy-MM-dd"));
            // With unCover set, a day that already has a roster row is left as it is and not saved
            // again.
            if (roster != null && unCover) {
                continue;
            }
            // Only new rows get the person, file, org, date and type "2". Existing rows keep those
            // fields and have only their shift, date attribute and holiday replaced below.
            if (roster == null) {
                roster = rosterHelper.generateEmptyDynamicObject();
                roster.set("attperson", file.getLong("attperson"));
                roster.set("attfilebo", attFileBoId);
                roster.set("org", orgId);
                roster.set("rosterdate", date);
                roster.set("rostertype", "2");
            }
            roster.set("shift", day.getLong("shiftid"));
            roster.set("dateattribute", day.getString("dateattribute"));
            roster.set("holiday", day.getString("holiday"));
            rosters.add(roster);
        }
        // One save per file covers all collected rows; the array is empty when every day was
        // skipped.
        rosterHelper.save(rosters.toArray(new DynamicObject[0]));
    }

    private List<SyncRosterFileModel> allModels(SyncRosterFileParam param) {
        return param.getRosterFileModelMap().values().stream().flatMap(List::stream).collect(Collectors.toList());
    }
}
