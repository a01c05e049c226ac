/*
 * Kinds of ban; a pvp_bans row has both a uuid and an optional ip.
 */
package dev.ua._klaidi4_.spacepvp.enums;

public enum BanType {
    PLAYER,
    IP
}
