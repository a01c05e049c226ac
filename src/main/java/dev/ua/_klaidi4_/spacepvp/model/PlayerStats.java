/*
 * Tracks wins, losses, team wins and team losses as loaded base values plus pending changes in two
 * four-slot arrays, with every method locked on the instance. Getters add both parts, and the add
 * methods touch only delta. The set and merge methods replace base but leave pending changes in
 * place. A save runs snapshotDeltas, writes that copy, then passes the same array to
 * markDeltasSaved.
 */
package dev.ua._klaidi4_.spacepvp.model;

import java.util.Arrays;

public class PlayerStats {

    // Index order here and in snapshotDeltas and markDeltasSaved: wins, losses, team wins, team
    // losses.
    private final int[] base = new int[4];
    private final int[] delta = new int[4];

    public PlayerStats(int wins, int losses, int teamWins, int teamLosses) {
        setBaseStats(wins, losses, teamWins, teamLosses);
    }

    public synchronized int getWins() {
        return base[0] + delta[0];
    }

    public synchronized int getLosses() {
        return base[1] + delta[1];
    }

    public synchronized int getTeamWins() {
        return base[2] + delta[2];
    }

    public synchronized int getTeamLosses() {
        return base[3] + delta[3];
    }

    public synchronized void addWin() {
        delta[0]++;
    }

    public synchronized void addLoss() {
        delta[1]++;
    }

    public synchronized void addTeamWin() {
        delta[2]++;
    }

    public synchronized void addTeamLoss() {
        delta[3]++;
    }

    public synchronized void setBaseStats(int wins, int losses, int teamWins, int teamLosses) {
        base[0] = wins;
        base[1] = losses;
        base[2] = teamWins;
        base[3] = teamLosses;
    }

    public synchronized void mergeBaseStats(int wins, int losses, int teamWins, int teamLosses) {
        setBaseStats(wins, losses, teamWins, teamLosses);
    }

    public synchronized void setTeamBaseWins(int teamWins) {
        base[2] = teamWins;
    }

    public synchronized void setTeamBaseLosses(int teamLosses) {
        base[3] = teamLosses;
    }

    public synchronized void resetDeltas() {
        Arrays.fill(delta, 0);
    }

    public synchronized boolean hasChanges() {
        return delta[0] != 0 || delta[1] != 0 || delta[2] != 0 || delta[3] != 0;
    }

    public synchronized int[] snapshotDeltas() {
        // A copy, so increments made while it is being written do not change it.
        return delta.clone();
    }

    /**
     * Takes an array in the snapshot's index order. Subtracting exactly the saved amounts keeps
     * later increments pending: snapshotted wins of 2 plus one more win leave delta 1 and base
     * raised by 2.
     */
    public synchronized void markDeltasSaved(int[] saved) {
        for (int i = 0; i < 4; i++) {
            delta[i] -= saved[i];
            base[i] += saved[i];
        }
    }
}
