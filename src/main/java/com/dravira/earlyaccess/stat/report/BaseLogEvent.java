package com.dravira.earlyaccess.stat.report;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The event fields of a log line (what happened, where, on which game, group, chat or content),
 * next to the device fields of DeviceInfo. The daily sequence is shared by all events.
 */
public abstract class BaseLogEvent extends DeviceInfo {

    /**
     * The number of the event built last; LogEvent.Builder.nextSequence() sets it.
     */
    static long sequence;
    static AtomicLong sequenceCounter = new AtomicLong(0L);

    String action = EMPTY;
    String module = EMPTY;
    String page = EMPTY;
    String ckUrl = EMPTY;
    String status = EMPTY;
    String gameType = EMPTY;
    String gameId = EMPTY;
    String gameName = EMPTY;
    String packId = EMPTY;
    String groupType = EMPTY;
    String groupId = EMPTY;
    String groupName = EMPTY;
    String talkType = EMPTY;
    String talkId = EMPTY;
    String talkName = EMPTY;
    String contentType = EMPTY;
    String contentId = EMPTY;
    String contentName = EMPTY;
    String exA = EMPTY;
    String exB = EMPTY;
    String exC = EMPTY;
    String exD = EMPTY;
    String fParam = EMPTY;
    String pos = EMPTY;
    String searchType = EMPTY;
    String keyword = EMPTY;
}
