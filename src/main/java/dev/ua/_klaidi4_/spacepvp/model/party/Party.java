/*
 * A party is its leader's UUID, fixed at creation, plus a member set that starts with the leader
 * and keeps joining order without duplicates.
 */
package dev.ua._klaidi4_.spacepvp.model.party;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class Party {

    private final UUID leader;
    private final Set<UUID> members = new LinkedHashSet<>();

    public Party(UUID leader) {
        this.leader = leader;
        members.add(leader);
    }

    public UUID getLeader() {
        return leader;
    }

    /**
     * The leader included.
     */
    public Set<UUID> getMembers() {
        // Returns the live set, not a copy, so adding or removing through it changes the party.
        return members;
    }
}
