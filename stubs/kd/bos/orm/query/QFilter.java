// Stand-in for the host platform's query filter, with the row test that the store applies.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        Integer c = compare(actual, value);
        switch (cp) {
            case "=": return c != null && c == 0;
            case "!=": return c == null || c != 0;
            case ">": return c != null && c > 0;
            case ">=": return c != null && c >= 0;
            case "<": return c != null && c < 0;
            case "<=": return c != null && c <= 0;
            case "in": return ((Collection<?>) value).stream().anyMatch(v -> Integer.valueOf(0).equals(compare(actual, v)));
            // Any other operator throws in this stub, whereas the platform's QFilter also takes
            // others such as "like" and "not in".
            default: throw new IllegalArgumentException("unknown compare: " + cp);
        }
    }

    // Numbers by value whatever their boxed type, dates by time; null when the two can't be ordered.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Integer compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : null;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.equals(b) ? 0 : null;
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value;
    }
}
