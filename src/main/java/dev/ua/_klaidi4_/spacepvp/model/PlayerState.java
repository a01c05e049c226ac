/*
 * Holds one saved snapshot of a player: inventory and armour as encoded strings, a location
 * string, health, food, experience and level. It is immutable and keeps what it is given without
 * parsing or range checks. The database tests store and read back such values unchanged, with a
 * location like world,1.5,64.0,-3.0,90.0,0.0.
 */
package dev.ua._klaidi4_.spacepvp.model;

import java.util.UUID;

public class PlayerState {

    private final UUID uuid;
    private final String inventoryBase64;
    private final String armorBase64;
    private final String locationString;
    private final double health;
    private final int food;
    private final float exp;
    private final int level;

    public PlayerState(UUID uuid, String inventoryBase64, String armorBase64, String locationString,
                       double health, int food, float exp, int level) {
        this.uuid = uuid;
        this.inventoryBase64 = inventoryBase64;
        this.armorBase64 = armorBase64;
        this.locationString = locationString;
        this.health = health;
        this.food = food;
        this.exp = exp;
        this.level = level;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getInventoryBase64() {
        return inventoryBase64;
    }

    public String getArmorBase64() {
        return armorBase64;
    }

    public String getLocationString() {
        return locationString;
    }

    public double getHealth() {
        return health;
    }

    public int getFood() {
        return food;
    }

    public float getExp() {
        return exp;
    }

    public int getLevel() {
        return level;
    }
}
