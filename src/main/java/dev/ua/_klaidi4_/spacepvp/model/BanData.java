package dev.ua._klaidi4_.spacepvp.model;

import dev.ua._klaidi4_.spacepvp.enums.BanType;
import dev.ua._klaidi4_.spacepvp.enums.GameModeType;

import java.util.UUID;

public class BanData {

    private final UUID uuid;
    private final String ip;
    private final BanType type;
    private final GameModeType mode;
    private final String reason;
    private final String admin;
    private final long start;
    private final long end;

    // active is not kept: bans are read only from active rows, and new bans are active.
    public BanData(UUID uuid, String ip, BanType type, GameModeType mode, String reason, String admin,
                   long start, long end, boolean active) {
        this.uuid = uuid;
        this.ip = ip;
        this.type = type;
        this.mode = mode;
        this.reason = reason;
        this.admin = admin;
        this.start = start;
        this.end = end;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getIp() {
        return ip;
    }

    public BanType getType() {
        return type;
    }

    public GameModeType getMode() {
        return mode;
    }

    public String getReason() {
        return reason;
    }

    public String getAdmin() {
        return admin;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    // Times are epoch milliseconds. An end time of 0 or less marks a permanent ban, which never
    // expires.
    public boolean isExpired() {
        return end > 0 && end <= System.currentTimeMillis();
    }
}
