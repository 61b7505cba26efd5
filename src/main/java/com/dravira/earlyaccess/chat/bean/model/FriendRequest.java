package com.dravira.earlyaccess.chat.bean.model;

/**
 * A friend application sent to or by the user.
 */
public class FriendRequest {
    /**
     * 0 sent by the user, 1 received.
     */
    public int direction;
    public String target;
    public String reason;
    /**
     * 0 waiting, 1 accepted, 2 rejected.
     */
    public int status;
    public int readStatus;
    public long timestamp;
}
