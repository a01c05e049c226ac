// Stand-in for the Bukkit API's Event: something listeners can react to.
package org.bukkit.event;

public abstract class Event {
    public enum Result { DENY, DEFAULT, ALLOW }
}
