/*
 * Key names for the fields of a serialized log line, used by LogEvent when it fills and writes its
 * map. appendParams writes keys verbatim before "=" and strips backticks only from values, so a
 * key holding "=" or a backtick would blur the key=value` format.
 */
package com.dravira.earlyaccess.stat.report;

public interface LogKeys {

    String ACTION = "action";
    String STATUS = "status";
    String GAME_TYPE = "gametype";
    String GAME_ID = "game_id";
    String GAME_NAME = "game_name";
    String PACK_ID = "pack_id";
    String GROUP_TYPE = "grouptype";
    String GROUP_ID = "group_id";
    String GROUP_NAME = "group_name";
    String TALK_TYPE = "talktype";
    String TALK_ID = "talk_id";
    String TALK_NAME = "talk_name";
    String CONTENT_TYPE = "contenttype";
    String CONTENT_ID = "content_id";
    String CONTENT_NAME = "content_name";
    String EX_A = "ex_a";
    String EX_B = "ex_b";
    String EX_C = "ex_c";
    String EX_D = "ex_d";
    String FIELD_F = "f";
    String POSITION = "pos";
    String CK_URL = "ck_url";
    String SEARCH_TYPE = "searchtype";
    String KEYWORD = "keyword";
    String PRODUCT_ID = "productid";
    /**
     * time
     */
    String TIME = "t";
    String IP = "ip";
    String IMEI = "imei";
    String MODEL = "model";
    String UCID = "ucid";
    String ROM = "rom";
    String VERSION = "ver";
    String CHANNEL = "ch";
    String COUNTRY_CODE = "cc";
    String PROVINCE = "prov";
    String ISP = "isp";
    String NETWORK = "net";
    String MAC = "mac";
    String SERIAL_NUMBER = "sn";
    String UTDID = "utdid";
    String ANDROID_ID = "android_id";
    String SD_CARD = "sd";
    /**
     * LogEvent does not reference this constant; appendParams writes the same "=" as a literal.
     */
    String KV_SEPARATOR = "=";
    String USER_TYPE = "usertype";
    String SIMULATOR = "simulator";
    String AC_GROUP = "ac_group";
    String SEQUENCE = "seq";
    String LOG_TYPE = "logtype";

    String MODULE = "module";
    String PAGE = "page";
}
