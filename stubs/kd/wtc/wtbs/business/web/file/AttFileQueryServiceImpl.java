// Stand-in for the base app's attendance-file query, over the store's wtbs_attfile rows; no permissions.
package kd.wtc.wtbs.business.web.file;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

public class AttFileQueryServiceImpl {

    private static final AttFileQueryServiceImpl INSTANCE = new AttFileQueryServiceImpl();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbs_attfile");

    public static AttFileQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    // Each condition that is set narrows the rows; a null one is left out.
    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        return Arrays.asList(helper.query(param.getProperties(), new QFilter[] {
            param.getBeCurrent() == null ? null : new QFilter("iscurrentversion", "=", param.getBeCurrent()),
            param.getAttPersonId() == null ? null : new QFilter("attperson", "=", param.getAttPersonId()),
            param.getAttPersonSetIds() == null ? null : new QFilter("attperson", "in", param.getAttPersonSetIds()),
            param.getSetBoIds() == null ? null : new QFilter("boid", "in", param.getSetBoIds()),
            param.getAttStatus() == null ? null : new QFilter("attstatus", "=", param.getAttStatus())}));
    }

    public DynamicObject queryOneAttFile(String properties, Long attFileBoId) {
        DynamicObject[] files = helper.query(properties, new QFilter[] {new QFilter("boid", "=", attFileBoId),
            new QFilter("iscurrentversion", "=", Boolean.TRUE)});
        return files.length == 0 ? null : files[0];
    }
}
