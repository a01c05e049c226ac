/*
 * Holds a win streak as a loaded base plus an unsaved delta, with every method locked on the
 * instance. reset sets delta to minus base, so the streak reads 0. Unlike the other counters, a
 * save writes the whole current value.
 */
package dev.ua._klaidi4_.spacepvp.model;

public class StreakStats {

    private int base;
    private int delta;

    public StreakStats(int base) {
        this.base = base;
    }

    public synchronized int getCurrentStreak() {
        return base + delta;
    }

    public synchronized int getDelta() {
        return delta;
    }

    public synchronized void increment() {
        delta++;
    }

    public synchronized void reset() {
        delta = -base;
    }

    public synchronized void setCurrentStreak(int streak) {
        delta = streak - base;
    }

    public synchronized void mergeBaseStreak(int streak) {
        base = streak;
    }

    public synchronized int snapshotCurrent() {
        return base + delta;
    }

    // Changes made after the snapshot stay pending as the difference from the saved value.
    public synchronized void markSaved(int saved) {
        // Base 2 and delta 3 write 5. One increment during the write makes delta 4, and this call
        // leaves base 5 and delta 1, so the streak still reads 6.
        delta = base + delta - saved;
        base = saved;
    }
}
