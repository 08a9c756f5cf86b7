// Stand-in for the base app's shift: one version of a shift.
package kd.wtc.wtbs.common.model.evaluation;

public class Shift {

    private final long id;
    private final boolean off;

    public Shift(long id, boolean off) {
        this.id = id;
        this.off = off;
    }

    public long getId() {
        return id;
    }

    public boolean isOff() {
        return off;
    }
}
