/*
 * Modes a ban is tied to; removeBan clears bans per uuid and mode.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum GameModeType {
    RANDOM,
    ARENA,
    TEAM,
    EVENT
}
