/*
 * Pairs an LHACUserTemperatureMonitor with a count of marks and defines equality and hashing over
 * both values.
 */
package com.selbelia.armlet.entities;

public class LHACUserTemperatureMonitorEx2 {
    private LHACUserTemperatureMonitor mMonitor;
    private int mMarkCount;

    public LHACUserTemperatureMonitorEx2(LHACUserTemperatureMonitor monitor, int markCount) {
        this.mMarkCount = markCount;
        this.mMonitor = monitor;
    }

    public LHACUserTemperatureMonitor getMonitor() {
        return mMonitor;
    }

    public int getMarkCount() {
        return mMarkCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof LHACUserTemperatureMonitorEx2)) {
            return false;
        } else {
            LHACUserTemperatureMonitorEx2 other = (LHACUserTemperatureMonitorEx2) o;
            // The int comparison runs first, and mMonitor.equals is reached only when the counts
            // match. mMonitor on this object must be non-null.
            if (this.mMarkCount != other.mMarkCount)
                return false;
            else if (!this.mMonitor.equals(other.mMonitor))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The monitor hash times 31 plus the mark count; for example, a monitor hash of 2 and a
        // count of 3 give 65.
        int result = mMonitor.hashCode();
        result = 31 * result + mMarkCount;
        return result;
    }
}
