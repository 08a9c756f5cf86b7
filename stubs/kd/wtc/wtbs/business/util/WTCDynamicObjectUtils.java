// Stand-in for the base app's row helper: base-data references are stored as ids.
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {

    public static long getBaseDataId(DynamicObject dynamicObject, String property) {
        return dynamicObject.getLong(property);
    }
}
