/*
 * Collects the fields of one log event as plain strings and turns them into a LogEvent builder.
 * getKvLogBuilder starts a builder from logType, which defaults to "click", then copies each other
 * field only when it is non-empty, so unset values are never passed to the builder. The caller
 * receives the builder and can still add to it or finish it.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dravira.earlyaccess.stat.report.LogEvent;

@Keep
public class AjsLogBean {
    public static final String NULL_STRING = "";

    /**
     * Passed to the builder constructor without any emptiness check, unlike every other field.
     */
    public String logType = "click";
    public String action;
    public String module;
    public String page;
    public String clickTarget;
    public String status;
    public String gametype;
    public String game_id;
    public String game_name;
    public String pack_id;
    public String grouptype;
    public String group_id;
    public String group_name;
    public String talktype;
    public String talk_id;
    public String talk_name;
    public String contenttype;
    public String content_id;
    public String content_name;
    public String ex_a;
    public String ex_b;
    public String ex_c;
    public String ex_d;
    public String f;


    /**
     * These three search fields are copied after the ex_ fields, and f is copied last of all.
     */
    public String searchtype;
    public String keyword;
    public String pos;

    /**
     * Returns a new builder on each call. TextUtils.isEmpty treats both null and a zero-length
     * string as empty, so with page null, status "" and action "open", only action is set on the
     * builder.
     */
    public LogEvent.EventBuilder getKvLogBuilder() {
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder(logType);
        if (!TextUtils.isEmpty(action)) {
            builder.action(action);
        }
        if (!TextUtils.isEmpty(module)) {
            builder.module(module);
        }
        if (!TextUtils.isEmpty(page)) {
            builder.page(page);
        }

        if (!TextUtils.isEmpty(clickTarget)) {
            builder.clickTarget(clickTarget);
        }
        if (!TextUtils.isEmpty(status)) {
            builder.status(status);
        }

        // The game, group, talk and content fields each follow the same type, id and name pattern,
        // and each field is checked on its own.
        if (!TextUtils.isEmpty(gametype)) {
            builder.gameType(gametype);
        }

        if (!TextUtils.isEmpty(game_id)) {
            builder.gameId(game_id);
        }

        if (!TextUtils.isEmpty(game_name)) {
            builder.gameName(game_name);
        }

        if (!TextUtils.isEmpty(pack_id)) {
            builder.packId(pack_id);
        }


        if (!TextUtils.isEmpty(grouptype)) {
            builder.groupType(grouptype);
        }

        if (!TextUtils.isEmpty(group_id)) {
            builder.groupId(group_id);
        }

        if (!TextUtils.isEmpty(group_name)) {
            builder.groupName(group_name);
        }

        if (!TextUtils.isEmpty(talktype)) {
            builder.talkType(talktype);
        }

        if (!TextUtils.isEmpty(talk_id)) {
            builder.talkId(talk_id);
        }

        if (!TextUtils.isEmpty(talk_name)) {
            builder.talkName(talk_name);
        }

        if (!TextUtils.isEmpty(contenttype)) {
            builder.contentType(contenttype);
        }

        if (!TextUtils.isEmpty(content_id)) {
            builder.contentId(content_id);
        }

        if (!TextUtils.isEmpty(content_name)) {
            builder.contentName(content_name);
        }

        if (!TextUtils.isEmpty(ex_a)) {
            builder.exA(ex_a);
        }

        if (!TextUtils.isEmpty(ex_b)) {
            builder.exB(ex_b);
        }

        if (!TextUtils.isEmpty(ex_c)) {
            builder.exC(ex_c);
        }

        if (!TextUtils.isEmpty(ex_d)) {
            builder.exD(ex_d);
        }

        if (!TextUtils.isEmpty(searchtype)) {
            builder.searchType(searchtype);
        }

        if (!TextUtils.isEmpty(keyword)) {
            builder.keyword(keyword);
        }

        if (!TextUtils.isEmpty(pos)) {
            builder.pos(pos);
        }

        if (!TextUtils.isEmpty(f)) {
            builder.f(f);
        }
        return builder;
    }
}
