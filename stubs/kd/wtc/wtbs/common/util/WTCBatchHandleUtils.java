// Stand-in for the base app's batch helper.
package kd.wtc.wtbs.common.util;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class WTCBatchHandleUtils {

    public static <K, V, T> void batchHandleMap(Map<K, V> result, List<T> items, int size,
        Function<List<T>, Map<K, V>> handler) {
        for (int from = 0; from < items.size(); from += size) {
            Map<K, V> part = handler.apply(items.subList(from, Math.min(from + size, items.size())));
            if (part != null) {
                result.putAll(part);
            }
        }
    }
}
