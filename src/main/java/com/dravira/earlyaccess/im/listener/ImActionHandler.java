package com.dravira.earlyaccess.im.listener;

public interface ImActionHandler {

    void handleRange(long from, long to);

    void handleId(String id);

    void handleIdAt(String id, long position);

    void handleRemove(String id);

}
