package com.dravira.earlyaccess.chat.bean.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Group manager permissions, one bit each in a member's permission mask.
 */
public enum ImPermit {
    JOIN_GROUP_AUDIT(1),
    CANCEL(1 << 1),
    BAN(1 << 2),
    REMOVE(1 << 3);

    public final long code;

    ImPermit(long code) {
        this.code = code;
    }

    public boolean hasPermit(long permission) {
        return (permission & code) == code;
    }

    public static List<ImPermit> toPermits(long permission) {
        List<ImPermit> permits = new ArrayList<>();
        for (ImPermit permit : values()) {
            if (permit.hasPermit(permission)) {
                permits.add(permit);
            }
        }
        return permits;
    }
}
