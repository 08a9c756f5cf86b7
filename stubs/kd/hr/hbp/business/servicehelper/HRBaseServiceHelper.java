// Stand-in for the host platform's data store: rows in memory, one static store per JVM.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();
    private static long lastId;

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject();
    }

    // Every property is loaded: the selection is not applied. A null filter passes every row.
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        synchronized (STORE) {
            // Rows come back in the order they were first saved, a resaved row keeping its place;
            // a database query without an order-by gives no such promise.
            return rows().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(row)))
                .toArray(DynamicObject[]::new);
        }
    }

    public void save(DynamicObject[] dynamicObjects) {
        synchronized (STORE) {
            List<DynamicObject> rows = rows();
            for (DynamicObject row : dynamicObjects) {
                if (row.getLong("id") == 0L) {
                    row.set("id", lastId + 1);
                }
                long id = row.getLong("id");
                lastId = Math.max(lastId, id);
                int index = 0;
                while (index < rows.size() && rows.get(index).getLong("id") != id) {
                    index++;
                }
                if (index < rows.size()) {
                    rows.set(index, row);
                } else {
                    rows.add(row);
                }
            }
        }
    }

    private List<DynamicObject> rows() {
        return STORE.computeIfAbsent(entityName, name -> new ArrayList<>());
    }
}
