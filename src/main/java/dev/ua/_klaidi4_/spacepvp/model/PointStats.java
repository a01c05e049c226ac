/*
 * Holds points as a loaded base plus an unsaved delta, with every method locked on the instance.
 * setCurrent turns an absolute value into a delta: with base 10, setCurrent(50) stores delta 40. A
 * save snapshots the delta and then shifts that amount into base through markDeltaSaved.
 */
package dev.ua._klaidi4_.spacepvp.model;

public class PointStats {

    private int base;
    private int delta;

    public PointStats(int base) {
        this.base = base;
    }

    public synchronized int getCurrent() {
        return base + delta;
    }

    public synchronized int getDelta() {
        return delta;
    }

    public synchronized void addPoints(int points) {
        delta += points;
    }

    public synchronized void removePoints(int points) {
        delta -= points;
    }

    public synchronized void setCurrent(int points) {
        delta = points - base;
    }

    public synchronized void mergeBasePoints(int points) {
        base = points;
    }

    public synchronized int snapshotDelta() {
        return delta;
    }

    public synchronized void markDeltaSaved(int saved) {
        delta -= saved;
        base += saved;
    }
}
