/*
 * Builds one analytics log line per event. Callers fill a Builder, or the EventBuilder facade over
 * it, with named fields and free-form parameters; build() stamps a per-day sequence number and
 * copies the fields into a new LogEvent. send() and sendNow() pass that event to the product
 * logger when LogBootstrap enabled it, and always to KvStatLogger. At serialization fillParams
 * merges the shared DeviceInfo values and the event's own fields into one map, and appendParams
 * writes each non-empty entry as key=value followed by a backtick. The counter is saved under
 * "SEQ" so numbering continues across restarts within one day.
 */
package com.dravira.earlyaccess.stat.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.core.stat.KvStatLogger;
import com.dravira.earlyaccess.stat.report.upload.LogBootstrap;
import com.dravira.earlyaccess.stat.report.upload.LogManager;
import com.dravira.earlyaccess.util.AppLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class LogEvent extends BaseLogEvent {

    public static final String PAGE_VIEW = "pageview";
    public static final String EVENT = "event";
    public static final String CLICK = "click";
    private static final boolean VERBOSE = true;
    /**
     * Map that appendParams writes out; build() replaces it with the Builder's own map rather than
     * a copy, so free-form parameters and the common keys added by fillParams land in that same
     * object.
     */
    private HashMap<String, String> params = new HashMap<>();
    public String logType;
    private List<String> extraKeys = new ArrayList<>(16);
    /**
     * Set only by Builder.build(); an event made with the public constructor keeps 0 and
     * serializes seq=0.
     */
    private long eventSequence;

    /**
     * The log type is written under the logtype key; Builder passes its constructor argument here.
     */
    public LogEvent(String logType) {
        this.logType = logType;
    }

    private void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Runs on every serialization. Free-form parameters are already in the map, so one whose key
     * equals a common key, such as a custom "t", is overwritten here with the event value. Null
     * values are stored as they are and dropped later by appendParams.
     */
    private void fillParams() {
        // common area
        putParam(LogKeys.PRODUCT_ID, DeviceInfo.productId);
        putParam(LogKeys.TIME, timestamp);
        putParam(LogKeys.IP, DeviceInfo.ipAddress);
        putParam(LogKeys.COUNTRY_CODE, DeviceInfo.countryCode);
        putParam(LogKeys.PROVINCE, DeviceInfo.province);
        putParam(LogKeys.ISP, DeviceInfo.isp);
        putParam(LogKeys.NETWORK, DeviceInfo.networkType);
        putParam(LogKeys.SIMULATOR, DeviceInfo.simulator);
        // Writes the sequence number that build() assigned to this event.
        putParam(LogKeys.SEQUENCE, String.valueOf(eventSequence));
        putParam(LogKeys.AC_GROUP, DeviceInfo.acGroup);

        putParam(LogKeys.IMEI, DeviceInfo.imei);
        putParam(LogKeys.MODEL, DeviceInfo.deviceModel);
        putParam(LogKeys.ROM, DeviceInfo.romVersion);
        putParam(LogKeys.MAC, DeviceInfo.macAddress);
        putParam(LogKeys.SERIAL_NUMBER, DeviceInfo.serialNumber);
        putParam(LogKeys.SD_CARD, DeviceInfo.sdCardAvailable);

        putParam(LogKeys.ANDROID_ID, DeviceInfo.androidId);
        putParam(LogKeys.UCID, DeviceInfo.ucid);
        putParam(LogKeys.UTDID, DeviceInfo.utdid);
        putParam(LogKeys.USER_TYPE, DeviceInfo.userType);
        putParam(LogKeys.VERSION, DeviceInfo.appVersion);
        putParam(LogKeys.CHANNEL, channel);

        // The log type and the fields copied by build() come next; any of them left empty is
        // simply missing from the line.
        putParam(LogKeys.LOG_TYPE, logType);

        putParam(LogKeys.ACTION, action);
        putParam(LogKeys.MODULE, module);
        putParam(LogKeys.PAGE, page);
        putParam(LogKeys.CK_URL, ckUrl);
        putParam(LogKeys.STATUS, status);
        putParam(LogKeys.GAME_TYPE, gameType);
        putParam(LogKeys.GAME_ID, gameId);
        putParam(LogKeys.GAME_NAME, gameName);
        putParam(LogKeys.PACK_ID, packId);
        putParam(LogKeys.GROUP_TYPE, groupType);
        putParam(LogKeys.GROUP_ID, groupId);
        putParam(LogKeys.GROUP_NAME, groupName);
        putParam(LogKeys.TALK_TYPE, talkType);
        putParam(LogKeys.TALK_ID, talkId);
        putParam(LogKeys.TALK_NAME, talkName);
        putParam(LogKeys.CONTENT_TYPE, contentType);
        putParam(LogKeys.CONTENT_ID, contentId);
        putParam(LogKeys.CONTENT_NAME, contentName);
        putParam(LogKeys.EX_A, exA);
        putParam(LogKeys.EX_B, exB);
        putParam(LogKeys.EX_C, exC);
        putParam(LogKeys.EX_D, exD);
        putParam(LogKeys.FIELD_F, fParam);
        putParam(LogKeys.POSITION, pos);
        putParam(LogKeys.SEARCH_TYPE, searchType);
        putParam(LogKeys.KEYWORD, keyword);

        addKey(LogKeys.PRODUCT_ID);
        addKey(LogKeys.TIME);
        addKey(LogKeys.IP);
        addKey(LogKeys.IMEI);
        addKey(LogKeys.MODEL);
        addKey(LogKeys.ROM);
        addKey(LogKeys.VERSION);
        addKey(LogKeys.CHANNEL);
        addKey(LogKeys.COUNTRY_CODE);
        addKey(LogKeys.PROVINCE);
        addKey(LogKeys.ISP);
        addKey(LogKeys.NETWORK);
        addKey(LogKeys.MAC);
        addKey(LogKeys.SERIAL_NUMBER);
        addKey(LogKeys.UTDID);
        addKey(LogKeys.UCID);
        addKey(LogKeys.ANDROID_ID);
        addKey(LogKeys.SD_CARD);
        addKey(LogKeys.USER_TYPE);
        addKey(LogKeys.SIMULATOR);
        addKey(LogKeys.AC_GROUP);
        addKey(LogKeys.SEQUENCE);
    }

    @Override
    public StringBuilder buildFields() {
        StringBuilder builder = new StringBuilder();
        fillParams();
        appendParams(builder);
        return builder;
    }

    @Override
    public StringBuilder buildFull() {
        return buildFields();
    }

    /**
     * Hands the event to KvStatLogger directly; no sequence number is drawn here, so seq is
     * whatever eventSequence already holds.
     */
    public void report() {
        KvStatLogger.log(this);
    }

    /**
     * The map is a HashMap, so field order in the line is not fixed. Empty or null values are
     * skipped and backticks inside values are removed; for example {ip="", t="x`y"} gives "t=xy`".
     */
    private void appendParams(StringBuilder sb) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) continue;
            value = value.replaceAll("`", "");
            sb.append(entry.getKey()).append("=").append(value).append("`");
        }
    }

    private void addKey(String key) {
        extraKeys.add(key);
    }

    /**
     * Adds or replaces entries; a key that clashes with a common key is still overwritten when
     * fillParams runs.
     */
    public void putAllParams(HashMap<String, String> params) {
        this.params.putAll(params);
    }

    /**
     * Same effect as Builder.withParam, but on an event that already exists.
     */
    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public static class Builder {

        /**
         * today, DATE_FORMAT and todayText are static, so all Builders share one day marker;
         * todayText starts as the class-load date and nextSequence moves it forward when the day
         * changes.
         */
        static Date today = new Date();
        static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        static String todayText = DATE_FORMAT.format(today);
        /**
         * The constructor always replaces this default with its argument, which becomes the
         * event's log type.
         */
        private String eventType = CLICK;
        private String tag;
        /**
         * Fields left unset stay empty, and appendParams omits empty values from the line.
         */
        private String action = EMPTY;
        private String module = EMPTY;
        private String page = EMPTY;
        private String ckUrl = EMPTY;
        private String status = EMPTY;
        private String gameType = EMPTY;
        private String gameId = EMPTY;
        private String gameName = EMPTY;
        private String packId = EMPTY;
        private String groupType = EMPTY;
        private String groupId = EMPTY;
        private String groupName = EMPTY;
        private String talkType = EMPTY;
        private String talkId = EMPTY;
        private String talkName = EMPTY;
        private String contentType = EMPTY;
        private String contentId = EMPTY;
        private String contentName = EMPTY;
        private String exA = EMPTY;
        private String exB = EMPTY;
        private String exC = EMPTY;
        private String exD = EMPTY;
        public String searchType = EMPTY;
        public String keyword = EMPTY;
        public String pos = EMPTY;
        public String fParam = EMPTY;
        /**
         * Free-form parameters; build() gives this very map to the event, so every event built
         * from one Builder shares it.
         */
        private HashMap<String, String> params = new HashMap<>();

        /**
         * eventType is the log type, such as PAGE_VIEW, EVENT or CLICK, and is distinct from the
         * action field.
         */
        public Builder(@NonNull String eventType) {
            this.eventType = eventType;
        }

        /**
         * Stores its argument as the action field, not as the log type, which only the constructor
         * sets.
         */
        public Builder withEventType(String eventType) {
            action = eventType;
            return this;
        }

        public Builder withCkUrl(String ckUrl) {
            this.ckUrl = ckUrl;
            return this;
        }

        public Builder withContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder withContentName(String contentName) {
            this.contentName = contentName;
            return this;
        }

        public Builder withContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder withExA(String exA) {
            this.exA = exA;
            return this;
        }

        public Builder withExB(String exB) {
            this.exB = exB;
            return this;
        }

        public Builder withExC(String exC) {
            this.exC = exC;
            return this;
        }

        public Builder withExD(String exD) {
            this.exD = exD;
            return this;
        }

        public Builder withFParam(String fParam) {
            this.fParam = fParam;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        public Builder withGameType(String gameType) {
            this.gameType = gameType;
            return this;
        }

        public Builder withGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder withGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder withGroupType(String groupType) {
            this.groupType = groupType;
            return this;
        }

        public Builder withKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder withModule(String module) {
            this.module = module;
            return this;
        }

        public Builder withPackId(String packId) {
            this.packId = packId;
            return this;
        }

        public Builder withPage(String page) {
            this.page = page;
            return this;
        }

        public Builder withPos(String pos) {
            this.pos = pos;
            return this;
        }

        public Builder withSearchType(String searchType) {
            this.searchType = searchType;
            return this;
        }

        public Builder withStatus(String status) {
            this.status = status;
            return this;
        }

        public Builder withTalkId(String talkId) {
            this.talkId = talkId;
            return this;
        }

        public Builder withTalkName(String talkName) {
            this.talkName = talkName;
            return this;
        }

        public Builder withTalkType(String talkType) {
            this.talkType = talkType;
            return this;
        }

        // The sequence restarts every day; the stored value is "<date>_<sequence>"
        static long nextSequence() {
            // Three cases. If the date has moved past todayText, the counter restarts at 0. If the
            // date matches but sequence is not yet positive, as in a fresh process, the counter
            // resumes from the saved "SEQ" value when it carries today's date and restarts
            // otherwise. In every other case numbering simply continues.
            AppLog.logDebug("IAcLogReport", todayText);
            String newDay = DATE_FORMAT.format(new Date());
            if (!todayText.equals(newDay)) {
                todayText = newDay;
                sequenceCounter = new AtomicLong(0L);
            } else if (sequence <= 0L) {
                String saved = ShareDataAccessor.getInstance().getString("SEQ");
                AppLog.logDebug("IAcLogReport", saved);
                // Example: saved "<today>_41" resumes the counter at 41, so this call returns 42
                // and saves "<today>_42"; a saved value from another day restarts at 0 and returns
                // 1.
                if (saved.startsWith(todayText)) {
                    try {
                        sequenceCounter = new AtomicLong(Long.parseLong(saved.split("_")[1]));
                        AppLog.logDebug("IAcLogReport", saved.split("_")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sequenceCounter = new AtomicLong(0L);
                }
            }
            // Saved after every increment so that a restart on the same day continues the
            // numbering instead of repeating numbers.
            sequence = sequenceCounter.incrementAndGet();
            ShareDataAccessor.getInstance().put("SEQ", todayText + "_" + sequence);
            return sequence;
        }

        public Builder withParams(HashMap<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public void send() {
            // Each send builds a new event and uses up one sequence number. The product logger is
            // called only when LogBootstrap enabled it, while KvStatLogger receives the event
            // either way.
            LogEvent logEvent = build();
            if (LogBootstrap.isEnabled()) {
                LogManager.getProductLogger().addEvent(logEvent).e();
            }
            KvStatLogger.log(logEvent);
        }

        /**
         * Differs from send() only in the call made on the result of addEvent and in the
         * KvStatLogger entry point, which here gets a null callback.
         */
        public void sendNow() {
            LogEvent logEvent = build();
            if (LogBootstrap.isEnabled()) {
                LogManager.getProductLogger().addEvent(logEvent).o();
            }
            KvStatLogger.logWithCallback(logEvent, null);
        }

        /**
         * A later call with the same key replaces the earlier value.
         */
        public Builder withParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * build log event
         *
         * @return an event
         */
        @NonNull
        public LogEvent build() {
            // The number is drawn before the event exists, so every build() call advances the
            // saved counter, even when the event is never sent.
            sequence = nextSequence();
            LogEvent logEvent = new LogEvent(eventType);
            logEvent.eventSequence = sequence;
            // The map is shared, not copied: withParam calls made after build() still show up in
            // this event's output.
            logEvent.params = params;
            logEvent.action = action;
            logEvent.module = module;
            logEvent.page = page;
            logEvent.ckUrl = ckUrl;
            logEvent.status = status;
            logEvent.gameType = gameType;
            logEvent.gameId = gameId;
            logEvent.gameName = gameName;
            logEvent.packId = packId;
            logEvent.groupId = groupId;
            logEvent.groupName = groupName;
            logEvent.groupType = groupType;
            logEvent.talkId = talkId;
            logEvent.talkType = talkType;
            logEvent.talkName = talkName;
            logEvent.contentType = contentType;
            logEvent.contentId = contentId;
            logEvent.contentName = contentName;
            logEvent.fParam = fParam;
            logEvent.pos = pos;
            logEvent.searchType = searchType;
            logEvent.keyword = keyword;
            logEvent.exA = exA;
            logEvent.exB = exB;
            logEvent.exC = exC;
            logEvent.exD = exD;
            return logEvent;
        }
    }

    /**
     * Fluent event builder of the trackers. Names of the log line's own fields (action, module,
     * page, game, group, talk, content, ex_a..ex_d ...) fill those fields; any other name is added
     * as a parameter under its snake_case key (setSubCategory -> sub_category). commit, send and
     * report queue the event; sendNow reports it at once.
     */
    public static class EventBuilder {
        /**
         * Every method forwards to this single Builder, so each build, send, commit, report or
         * sendNow call creates a new event from the values set so far.
         */
        private final Builder builder;

        public EventBuilder(String logType) {
            builder = new Builder(logType);
        }

        /**
         * null becomes empty and so is left out of the line; anything else goes through
         * String.valueOf, so 3 becomes "3" and true becomes "true".
         */
        private static String text(Object value) {
            return value == null ? EMPTY : String.valueOf(value);
        }

        /**
         * Stores under the literal key given; when two methods share a key, as type and setType
         * share "type", the later call wins.
         */
        private EventBuilder put(String key, Object value) {
            builder.withParam(key, text(value));
            return this;
        }

        /**
         * action and setAction both go through withEventType, which sets the action field rather
         * than the log type.
         */
        public EventBuilder action(Object v) { builder.withEventType(text(v)); return this; }
        public EventBuilder clickTarget(Object v) { builder.withCkUrl(text(v)); return this; }
        public EventBuilder contentId(Object v) { builder.withContentId(text(v)); return this; }
        public EventBuilder contentName(Object v) { builder.withContentName(text(v)); return this; }
        public EventBuilder contentType(Object v) { builder.withContentType(text(v)); return this; }
        /**
         * The conversation, chat and talk methods are aliases: talkName, conversationName,
         * setConversationName and setChatTitle all write the same field, so only the last value
         * set survives.
         */
        public EventBuilder conversationName(Object v) { builder.withTalkName(text(v)); return this; }
        public EventBuilder conversationTarget(Object v) { builder.withTalkId(text(v)); return this; }
        public EventBuilder conversationType(Object v) { builder.withTalkType(text(v)); return this; }
        public EventBuilder exA(Object v) { builder.withExA(text(v)); return this; }
        public EventBuilder exB(Object v) { builder.withExB(text(v)); return this; }
        public EventBuilder exC(Object v) { builder.withExC(text(v)); return this; }
        public EventBuilder exD(Object v) { builder.withExD(text(v)); return this; }
        public EventBuilder f(Object v) { builder.withFParam(text(v)); return this; }
        public EventBuilder gameId(Object v) { builder.withGameId(text(v)); return this; }
        public EventBuilder gameName(Object v) { builder.withGameName(text(v)); return this; }
        public EventBuilder gameType(Object v) { builder.withGameType(text(v)); return this; }
        public EventBuilder groupId(Object v) { builder.withGroupId(text(v)); return this; }
        public EventBuilder groupName(Object v) { builder.withGroupName(text(v)); return this; }
        public EventBuilder groupType(Object v) { builder.withGroupType(text(v)); return this; }
        public EventBuilder keyword(Object v) { builder.withKeyword(text(v)); return this; }
        public EventBuilder module(Object v) { builder.withModule(text(v)); return this; }
        public EventBuilder packId(Object v) { builder.withPackId(text(v)); return this; }
        public EventBuilder page(Object v) { builder.withPage(text(v)); return this; }
        /**
         * pos, position and setPosition all write the same pos field.
         */
        public EventBuilder pos(Object v) { builder.withPos(text(v)); return this; }
        public EventBuilder position(Object v) { builder.withPos(text(v)); return this; }
        public EventBuilder searchType(Object v) { builder.withSearchType(text(v)); return this; }
        public EventBuilder setAction(Object v) { builder.withEventType(text(v)); return this; }
        public EventBuilder setChatTargetId(Object v) { builder.withTalkId(text(v)); return this; }
        public EventBuilder setChatTargetType(Object v) { builder.withTalkType(text(v)); return this; }
        public EventBuilder setChatTitle(Object v) { builder.withTalkName(text(v)); return this; }
        public EventBuilder setConversationName(Object v) { builder.withTalkName(text(v)); return this; }
        public EventBuilder setConversationType(Object v) { builder.withTalkType(text(v)); return this; }
        public EventBuilder setGameId(Object v) { builder.withGameId(text(v)); return this; }
        public EventBuilder setGameName(Object v) { builder.withGameName(text(v)); return this; }
        public EventBuilder setGroupId(Object v) { builder.withGroupId(text(v)); return this; }
        public EventBuilder setGroupName(Object v) { builder.withGroupName(text(v)); return this; }
        public EventBuilder setGroupType(Object v) { builder.withGroupType(text(v)); return this; }
        public EventBuilder setModule(Object v) { builder.withModule(text(v)); return this; }
        public EventBuilder setPage(Object v) { builder.withPage(text(v)); return this; }
        public EventBuilder setPosition(Object v) { builder.withPos(text(v)); return this; }
        public EventBuilder setStatus(Object v) { builder.withStatus(text(v)); return this; }
        public EventBuilder status(Object v) { builder.withStatus(text(v)); return this; }
        public EventBuilder talkId(Object v) { builder.withTalkId(text(v)); return this; }
        public EventBuilder talkName(Object v) { builder.withTalkName(text(v)); return this; }
        public EventBuilder talkType(Object v) { builder.withTalkType(text(v)); return this; }

        /**
         * Unlike LogEvent's private addKey, this method stores a free-form parameter named
         * "add_key".
         */
        public EventBuilder addKey(Object v) { return put("add_key", v); }
        public EventBuilder appId(Object v) { return put("app_id", v); }
        public EventBuilder appName(Object v) { return put("app_name", v); }
        public EventBuilder betaId(Object v) { return put("beta_id", v); }
        public EventBuilder betaTitle(Object v) { return put("beta_title", v); }
        public EventBuilder block(Object v) { return put("block", v); }
        public EventBuilder button(Object v) { return put("button", v); }
        public EventBuilder category(Object v) { return put("category", v); }
        public EventBuilder categoryId(Object v) { return put("category_id", v); }
        /**
         * Stored as the parameter "channel", separate from the common "ch" key that fillParams
         * writes, so both can appear in one line.
         */
        public EventBuilder channel(Object v) { return put("channel", v); }
        public EventBuilder column(Object v) { return put("column", v); }
        public EventBuilder content(Object v) { return put("content", v); }
        public EventBuilder contentTitle(Object v) { return put("content_title", v); }
        public EventBuilder count(Object v) { return put("count", v); }
        public EventBuilder detail(Object v) { return put("detail", v); }
        public EventBuilder element(Object v) { return put("element", v); }
        public EventBuilder errorMessage(Object v) { return put("error_message", v); }
        public EventBuilder error(Object v) { return put("error", v); }
        public EventBuilder eventCode(Object v) { return put("event_code", v); }
        public EventBuilder eventKey(Object v) { return put("event_key", v); }
        public EventBuilder extra(Object v) { return put("extra", v); }
        public EventBuilder extra1(Object v) { return put("extra1", v); }
        public EventBuilder extra2(Object v) { return put("extra2", v); }
        public EventBuilder extraId(Object v) { return put("extra_id", v); }
        public EventBuilder extraInfo(Object v) { return put("extra_info", v); }
        public EventBuilder extraTitle(Object v) { return put("extra_title", v); }
        public EventBuilder extraType(Object v) { return put("extra_type", v); }
        public EventBuilder from(Object v) { return put("from", v); }
        public EventBuilder fromId(Object v) { return put("from_id", v); }
        public EventBuilder gameStatus(Object v) { return put("game_status", v); }
        public EventBuilder item(Object v) { return put("item", v); }
        public EventBuilder itemId(Object v) { return put("item_id", v); }
        public EventBuilder itemName(Object v) { return put("item_name", v); }
        public EventBuilder itemStatus(Object v) { return put("item_status", v); }
        public EventBuilder itemType(Object v) { return put("item_type", v); }
        public EventBuilder key(Object v) { return put("key", v); }
        public EventBuilder label(Object v) { return put("label", v); }
        public EventBuilder loginState(Object v) { return put("login_state", v); }
        public EventBuilder messageId(Object v) { return put("message_id", v); }
        public EventBuilder messageSource(Object v) { return put("message_source", v); }
        public EventBuilder messageType(Object v) { return put("message_type", v); }
        public EventBuilder mission(Object v) { return put("mission", v); }
        public EventBuilder primaryValue(Object v) { return put("primary_value", v); }
        public EventBuilder pushId(Object v) { return put("push_id", v); }
        public EventBuilder putValue(Object v) { return put("put_value", v); }
        public EventBuilder reason(Object v) { return put("reason", v); }
        public EventBuilder referrer(Object v) { return put("referrer", v); }
        public EventBuilder relatedId(Object v) { return put("related_id", v); }
        public EventBuilder relatedName(Object v) { return put("related_name", v); }
        public EventBuilder scene(Object v) { return put("scene", v); }
        public EventBuilder secondaryValue(Object v) { return put("secondary_value", v); }
        public EventBuilder section(Object v) { return put("section", v); }
        public EventBuilder setArea(Object v) { return put("area", v); }
        public EventBuilder setBlock(Object v) { return put("block", v); }
        public EventBuilder setButton(Object v) { return put("button", v); }
        public EventBuilder setCardId(Object v) { return put("card_id", v); }
        public EventBuilder setCategory(Object v) { return put("category", v); }
        public EventBuilder setCodeType(Object v) { return put("code_type", v); }
        public EventBuilder setContent(Object v) { return put("content", v); }
        public EventBuilder setCount(Object v) { return put("count", v); }
        public EventBuilder setDetail(Object v) { return put("detail", v); }
        public EventBuilder setElement(Object v) { return put("element", v); }
        public EventBuilder setEvent(Object v) { return put("event", v); }
        public EventBuilder setExtra(Object v) { return put("extra", v); }
        public EventBuilder setExtraParam(Object v) { return put("extra_param", v); }
        public EventBuilder setFlag(Object v) { return put("flag", v); }
        public EventBuilder setGameStatus(Object v) { return put("game_status", v); }
        public EventBuilder setIndex(Object v) { return put("index", v); }
        public EventBuilder setItem(Object v) { return put("item", v); }
        public EventBuilder setItemId(Object v) { return put("item_id", v); }
        public EventBuilder setItemName(Object v) { return put("item_name", v); }
        public EventBuilder setItemType(Object v) { return put("item_type", v); }
        public EventBuilder setKey(Object v) { return put("key", v); }
        public EventBuilder setLabel(Object v) { return put("label", v); }
        public EventBuilder setMessageId(Object v) { return put("message_id", v); }
        public EventBuilder setMsgType(Object v) { return put("msg_type", v); }
        public EventBuilder setName(Object v) { return put("name", v); }
        public EventBuilder setNumber(Object v) { return put("number", v); }
        public EventBuilder setOperation(Object v) { return put("operation", v); }
        public EventBuilder setPageName(Object v) { return put("page_name", v); }
        public EventBuilder setPostId(Object v) { return put("post_id", v); }
        public EventBuilder setReason(Object v) { return put("reason", v); }
        public EventBuilder setResult(Object v) { return put("result", v); }
        public EventBuilder setSection(Object v) { return put("section", v); }
        public EventBuilder setSource(Object v) { return put("source", v); }
        public EventBuilder setSubCategory(Object v) { return put("sub_category", v); }
        public EventBuilder setSubPage(Object v) { return put("sub_page", v); }
        public EventBuilder setSubject(Object v) { return put("subject", v); }
        public EventBuilder setSubjectTitle(Object v) { return put("subject_title", v); }
        public EventBuilder setTarget(Object v) { return put("target", v); }
        public EventBuilder setTargetId(Object v) { return put("target_id", v); }
        public EventBuilder setTargetName(Object v) { return put("target_name", v); }
        public EventBuilder setTargetType(Object v) { return put("target_type", v); }
        public EventBuilder setTitle(Object v) { return put("title", v); }
        public EventBuilder setType(Object v) { return put("type", v); }
        public EventBuilder setValue(Object v) { return put("value", v); }
        public EventBuilder setView(Object v) { return put("view", v); }
        public EventBuilder source(Object v) { return put("source", v); }
        public EventBuilder sourceModule(Object v) { return put("source_module", v); }
        public EventBuilder sourcePage(Object v) { return put("source_page", v); }
        public EventBuilder startMode(Object v) { return put("start_mode", v); }
        public EventBuilder state(Object v) { return put("state", v); }
        public EventBuilder subItemId(Object v) { return put("sub_item_id", v); }
        public EventBuilder subType(Object v) { return put("sub_type", v); }
        public EventBuilder subject(Object v) { return put("subject", v); }
        public EventBuilder targetId(Object v) { return put("target_id", v); }
        public EventBuilder targetName(Object v) { return put("target_name", v); }
        public EventBuilder targetPage(Object v) { return put("target_page", v); }
        public EventBuilder targetType(Object v) { return put("target_type", v); }
        public EventBuilder tertiaryValue(Object v) { return put("tertiary_value", v); }
        public EventBuilder trigger(Object v) { return put("trigger", v); }
        public EventBuilder type(Object v) { return put("type", v); }
        public EventBuilder value(Object v) { return put("value", v); }
        public EventBuilder versionId(Object v) { return put("version_id", v); }
        public EventBuilder widget(Object v) { return put("widget", v); }
        public EventBuilder withDisplayType(Object v) { return put("display_type", v); }

        @NonNull
        public LogEvent build() {
            return builder.build();
        }

        public void send() {
            builder.send();
        }

        public void commit() {
            builder.send();
        }

        public void report() {
            builder.send();
        }

        /**
         * The only EventBuilder path that goes through Builder.sendNow.
         */
        public void sendNow() {
            builder.sendNow();
        }
    }

    /**
     * Source-only marker with no members; the compiler discards it, so it has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogMarker {
    }
}
