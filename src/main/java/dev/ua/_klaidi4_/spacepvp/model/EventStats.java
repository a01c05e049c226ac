/*
 * Counts a player's event wins and kills as a loaded base plus unsaved changes, with every method
 * locked on the instance so game and save threads can share it. A save takes snapshotDeltas,
 * writes those numbers, then passes the same numbers to markDeltasSaved, which moves them from
 * delta to base. Three snapshotted kills plus one added during the write leave a delta of 1.
 */
package dev.ua._klaidi4_.spacepvp.model;

public class EventStats {

    private int baseWins, baseKills;
    private int deltaWins, deltaKills;

    public EventStats(int wins, int kills) {
        baseWins = wins;
        baseKills = kills;
    }

    public synchronized int getWins() {
        return baseWins + deltaWins;
    }

    public synchronized int getKills() {
        return baseKills + deltaKills;
    }

    public synchronized void addWin() {
        deltaWins++;
    }

    public synchronized void addKill() {
        deltaKills++;
    }

    public synchronized void mergeBaseStats(int wins, int kills) {
        baseWins = wins;
        baseKills = kills;
    }

    public synchronized boolean hasChanges() {
        return deltaWins != 0 || deltaKills != 0;
    }

    public synchronized int[] snapshotDeltas() {
        return new int[] {deltaWins, deltaKills};
    }

    public synchronized void markDeltasSaved(int wins, int kills) {
        deltaWins -= wins;
        baseWins += wins;
        deltaKills -= kills;
        baseKills += kills;
    }
}
