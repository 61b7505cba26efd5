/*
 * Builds one analytics log entry through chained put calls and hands it to the Analytics queue. A
 * builder comes from stat, tech or statWith, which create the underlying BizLog and record the
 * action under ac_action. put, putPairs, addBundle, addJson and addMap normalize keys through
 * resolveKey, so aliases such as msg_id or page_name land on canonical names. report or
 * commitAndEnqueue then runs on the Analytics executor: it skips blocked entries, stamps shared
 * device, app, session and time fields, lets the static CommitListener adjust the entry, adds a
 * unique id and enqueues it. Entries carrying a recid are also enqueued a second time as a recsys_
 * copy.
 */
package cn.gardero.im.common.stat;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.gardero.im.common.network.state.NetworkStateManager;
import base.framework.core.env.app.ContextProvider;
import im.sdk.util.SessionManager;
import im.sdk.module.ModuleRegistry;
import base.framework.core.env.device.DeviceUtils;

public class BizLogBuilder {

    private static final String RECENT_ROOT_PARAM = "recent_root";
    private static final String AC_TIME_PARAM = "ac_time";
    private static final String AC_TRACE_PARAM = "ac_trace";
    private static final String AC_SESSION_ID_PARAM = "ac_session_id";
    static final String AC_ACTION_PARAM = "ac_action";
    private static final String AC_CODE_PARAM = "ac_code";
    private static final String AC_MESSAGE_PARAM = "ac_message";
    private static final String AC_MODULE_PARAM = "ac_module";
    private static final String AC_COST_TIME_PARAM = "ac_cost_time";
    private static final String AC_FROM_PARAM = "ac_from";
    private static final String AC_POSITION_PARAM = "ac_position";
    private static final String AC_PAGE_PARAM = "ac_page";
    private static final String AC_COLUMN_PARAM = "ac_column";
    private static final String AC_ELEMENT_PARAM = "ac_element";
    private static final String AC_CT_PARAM = "ac_ct";
    private static final String AC_SOURCE_PARAM = "ac_source";
    private static final String AC_GO_BACK_PARAM = "ac_go_back";

    public static final String MODULE_KEY = "module";
    public static final String CODE_KEY = "code";
    public static final String MESSAGE_KEY = "message";
    public static final String COST_TIME_KEY = "cost_time";
    public static final String OTHER_KEY = "other";
    static final String AC_REPORT_TIME_PARAM = "ac_report_time";
    static final String PAGE_NAME_KEY = "page_name";
    static final String MODULE_NAME_KEY = "module_name";
    public static final String RECID_KEY = "recid";
    public static final String FROM_KEY = "from";
    public static final String PAGE_KEY = "page";
    public static final String COLUMN_KEY = "column";
    public static final String POSITION_KEY = "position";
    public static final String ELEMENT_KEY = "element";
    public static final String ACTION_KEY = "action";

    public static final String POSITION_FIELD_KEY = "position";
    public static final String ELEMENT_FIELD_KEY = "element";
    public static final String TYPE_KEY = "type";
    public static final String EVENT_TYPE_KEY = "event_type";
    public static final String GROUP_ID_KEY = "group_id";
    public static final String MESSAGE_INDEX_KEY = "message_index";
    public static final String CHAT_TYPE_KEY = "chat_type";
    public static final String TARGET_ID_KEY = "target_id";
    public static final String SEQ_NO_KEY = "seq_no";
    public static final String AD_POSITION_KEY = "ad_position";
    public static final String AD_MATERIAL_KEY = "ad_material";
    public static final String GUID_KEY = "guid";
    public static final String TRACE_ID_KEY = "trace_id";
    public static final String COLUMN_FIELD_KEY = "column";
    public static final String K1_KEY = "k1";
    public static final String DATA_TYPE_KEY = "data_type";
    public static final String K3_KEY = "k3";
    public static final String SEND_TIME_KEY = "send_time";
    public static final String K5_KEY = "k5";
    public static final String SUCCESS_KEY = "success";
    public static final String K2_KEY = "k2";
    public static final String COUNT_KEY = "count";
    public static final String K4_KEY = "k4";
    public static final String K6_KEY = "k6";
    public static final String K7_KEY = "k7";
    public static final String K8_KEY = "k8";
    public static final String K9_KEY = "k9";
    public static final String SESSION_ID_KEY = "session_id";
    public static final String ADDRESS_KEY = "address";
    public static final String CHAIN_ID_KEY = "chain_id";
    public static final String SENDER_APP_UID_KEY = "sender_app_uid";
    public static final String FROM_COLUMN_KEY = "from_column";
    public static final String COLUMN_NAME_KEY = "column_name";
    public static final String COLUMN_ELEMENT_NAME_KEY = "column_element_name";
    public static final String COLUMN_POSITION_KEY = "column_position";
    public static final String RECEIVED_KEY = "received";

    static final String FROM_COLUMN_POSITION_KEY = "from_column_position";
    static final int MAX_RETRY = 4;

    /**
     * Device and app fields that buildCommonParams builds once and shares with every entry in the
     * process.
     */
    private static Map<String, String> commonParamsCache;
    /**
     * Generated once when the class loads, so every entry from this process run carries the same
     * ac_session_id.
     */
    private static final String RANDOM_SESSION_ID = UUID.randomUUID().toString();
    private final BizLog bizLog;

    /**
     * Stamps the fields that every entry shares. Order matters: ac_time must be set before
     * appendUniqueId reads it at the end, and the commit listener runs before the id is built, so
     * an action it changes shows up in unique_log_id. recent_root is written only when the session
     * reports a non-empty root.
     */
    private void fillCommonFields() {
        String rootId = SessionManager.getInstance().getRecentRoot();
        if (!TextUtils.isEmpty(rootId)) {
            this.bizLog.put(RECENT_ROOT_PARAM, rootId);
        }
        bizLog.put(AC_TIME_PARAM, String.valueOf(System.currentTimeMillis()));
        StatLogger.log("IMBizLogBuilder beforeCommit: " + bizLog);
        // 随机的 session id
        put(BizLogBuilder.AC_SESSION_ID_PARAM, RANDOM_SESSION_ID);
        bizLog.put("network", NetworkStateManager.getInstance().getName());
        bizLog.put("app_uid", ModuleRegistry.getInstance().getUid());
        bizLog.put("app_device_id", ModuleRegistry.getInstance().getDeviceId());
        bizLog.putAll(ModuleRegistry.getInstance().getAppConfig().getParams());
        bizLog.putAll(BizLogBuilder.buildCommonParams());
        if (commitListener != null) {
            commitListener.onBeforeCommit(this);
        }

        appendUniqueId();
    }

    /**
     * Full path for non-ad actions: common fields first, then fillDefaults on the entry, then the
     * optional recsys copy, then the entry itself.
     */
    private void reportNow() {
        fillCommonFields();
        this.bizLog.fillDefaults();

        // Example: an entry with recid set and ac_action click is enqueued twice, once as click
        // and once as a clone whose action is recsys_click. The clone inherits the original's
        // unique_log_id, so it calls appendUniqueId again to keep the two ids distinct.
        if (!TextUtils.isEmpty(bizLog.get(RECID_KEY))) {
            //上报推荐埋点
            String action = "recsys_" + bizLog.get(AC_ACTION_PARAM);
            clone().put(AC_ACTION_PARAM, action).appendUniqueId().enqueue();
        }
        enqueue();
    }

    /**
     * Fills the cache lazily with double-checked locking on the class, so concurrent first calls
     * build it once. The values never change afterwards, so a later change to app id or display
     * size is not picked up until the process restarts.
     */
    private static Map<String, String> buildCommonParams() {
        if (commonParamsCache == null) {
            synchronized (BizLogBuilder.class) {
                if (commonParamsCache == null) {
                    Application app = (Application) ContextProvider.getInstance().getContext();
                    Map<String, String> commonParams = new HashMap<>();
                    commonParamsCache = commonParams;
                    commonParams.put("platform", "android");
                    commonParams.put("package_name", app.getPackageName());
                    commonParams.put("version", "1.8.5");
                    commonParams.put("version_code", String.valueOf(1));
                    commonParams.put("build", "14148819");
                    commonParams.put("app_id", ModuleRegistry.getInstance().getAppId());
                    commonParams.put("os_id", DeviceUtils.getOsId());
                    Display display = DeviceUtils.getDisplay(ContextProvider.getInstance().getContext());
                    // Falls back to 0x0 when DeviceUtils returns no display; otherwise it is width
                    // x height, such as 1080x2340.
                    String resolution = "0x0";
                    if (display != null) {
                        resolution = display.getWidth() + "x" + display.getHeight();
                    }
                    commonParams.put("resolution", resolution);
                    commonParams.put("brand", Build.BRAND);
                    commonParams.put("model", Build.MODEL);
                    commonParams.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
                    commonParams.put("rom", Build.DISPLAY);
                }
            }
        }
        return commonParamsCache;
    }

    /**
     * Hands the entry to Analytics without further checks, so callers fill the common fields
     * first.
     */
    private void enqueue() {
        Analytics.getInstance().addStat(bizLog);
    }

    private BizLogBuilder(String actionName, @StatType String type) {
        this(DEFAULT_KEY_RESOLVER, actionName, type);
    }

    /**
     * Creates the entry through Analytics with its category and records the action name under
     * ac_action. That value also feeds unique_log_id and the ad_ check in report.
     */
    private BizLogBuilder(KeyResolver keyResolver, String actionName, @StatType
            String type) {
        this.keyResolver = keyResolver;
        bizLog = Analytics.getInstance().createStat(actionName, type);
        put(AC_ACTION_PARAM, actionName);
    }

    public static BizLogBuilder stat(String actionName) {
        return new BizLogBuilder(actionName, StatType.TYPE_STAT);
    }

    public static BizLogBuilder tech(String actionName) {
        return new BizLogBuilder(actionName, StatType.TYPE_TECH);
    }

    /**
     * Like stat, but with a caller-supplied resolver, which affects only addBundle; a null
     * resolver makes addBundle pass raw keys to put.
     */
    public static BizLogBuilder statWith(KeyResolver keyResolver, String actionName) {
        return new BizLogBuilder(keyResolver, actionName, StatType.TYPE_STAT);
    }

    /**
     * Stored as the string true or false under ac_go_back.
     */
    public BizLogBuilder setGoBack(boolean goBack) {
        put(AC_GO_BACK_PARAM, goBack);
        return this;
    }

    /**
     * Used only by clone: the copied entry already holds ac_action, so nothing is put again.
     */
    private BizLogBuilder(KeyResolver keyResolver, BizLog bizLog) {
        this.keyResolver = keyResolver;
        this.bizLog = bizLog;
    }

    public HashMap<String, String> getParams() {
        return this.bizLog.toMap();
    }

    /**
     * Copies the entry via BizLog.clone and keeps the same resolver; reportNow uses this for the
     * recsys copy.
     */
    @Override
    public BizLogBuilder clone() {
        BizLog clonedBizLog = this.bizLog.clone();
        return new BizLogBuilder(this.keyResolver, clonedBizLog);
    }

    /**
     * Delegates to resolveKey, so it returns null for any key that resolveKey does not recognize,
     * and addBundle then drops that pair.
     */
    public static class DefaultKeyResolver implements KeyResolver {
        @Override
        public String resolve(String key) {
            return resolveKey(key);
        }
    }

    private static final KeyResolver DEFAULT_KEY_RESOLVER = new DefaultKeyResolver();
    /**
     * Single process-wide listener; setCommitListener replaces any earlier one, and null disables
     * it.
     */
    private static CommitListener commitListener;
    private final KeyResolver keyResolver;

    public interface CommitListener {
        void onBeforeCommit(@NonNull BizLogBuilder builder);
    }

    /**
     * 如果设置了 listener，会在 {@link BizLogBuilder#commitAndEnqueue()} 和
     * {@link BizLogBuilder#report()} 中被调用
     */
    public static void setCommitListener(CommitListener listener) {
        BizLogBuilder.commitListener = listener;
    }

    /**
     * Maps alias keys to canonical names, or returns null when the key is empty or unknown.
     * Matching ignores case because the key is lowercased first, and a key already starting with
     * ac_ is returned as is. Example: Msg_ID becomes msg_id and maps to guid, page_name maps to
     * ac_page, and user matches nothing and yields null.
     */
    private static String resolveKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String lowerCaseKey = key.toLowerCase();
        if (lowerCaseKey.startsWith("ac_")) {
            return lowerCaseKey;
        } else {
            if ("msgid".equals(lowerCaseKey) || "msg_id".equals(lowerCaseKey) || "message_id".equals(lowerCaseKey)) {
                return GUID_KEY;
            } else if ("recid".equals(lowerCaseKey) || "rec_id".equals(lowerCaseKey) || "slotid".equals(lowerCaseKey) || "slot_id".equals(lowerCaseKey)) {
                return RECID_KEY;
            }
        }
        if (MODULE_NAME_KEY.equals(lowerCaseKey)) {
            return AC_CT_PARAM;
        }
        if (FROM_KEY.equals(lowerCaseKey)) {
            return AC_FROM_PARAM;
        }
        if (PAGE_KEY.equals(lowerCaseKey) || PAGE_NAME_KEY.equals(lowerCaseKey)) {
            return AC_PAGE_PARAM;
        }

        if (COLUMN_KEY.equals(lowerCaseKey) || COLUMN_NAME_KEY.equals(lowerCaseKey)) {
            return AC_COLUMN_PARAM;
        }
        if (POSITION_KEY.equals(lowerCaseKey) || COLUMN_POSITION_KEY.equals(lowerCaseKey)) {
            return AC_POSITION_PARAM;
        }
        if (ELEMENT_KEY.equals(lowerCaseKey) || COLUMN_ELEMENT_NAME_KEY.equals(lowerCaseKey)) {
            return AC_ELEMENT_PARAM;
        } else if (AD_POSITION_KEY.equals(lowerCaseKey)
                || AD_MATERIAL_KEY.equals(lowerCaseKey)) {
            // Ad keys are recognized but returned unchanged, so a default-resolver addBundle keeps
            // them instead of dropping them.
            return lowerCaseKey;
        }

        if (ACTION_KEY.equals(lowerCaseKey)) {
            return AC_ACTION_PARAM;
        }
        if (CODE_KEY.equals(lowerCaseKey)) {
            return AC_CODE_PARAM;
        }
        if (MESSAGE_KEY.equals(lowerCaseKey)) {
            return AC_MESSAGE_PARAM;
        }
        if (MODULE_KEY.equals(lowerCaseKey)) {
            return AC_MODULE_PARAM;
        }
        if (COST_TIME_KEY.equals(lowerCaseKey)) {
            return AC_COST_TIME_PARAM;
        }
        return null;
    }

    /**
     * Copies only CharSequence, Number and Boolean values and skips other types. With the default
     * resolver an unknown key such as user resolves to null and put ignores it, so only recognized
     * keys survive. A null resolver passes raw keys to put, which lowercases them.
     */
    public BizLogBuilder addBundle(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                    if (keyResolver != null) {
                        key = keyResolver.resolve(key);
                    }
                    put(key, value);
                }
            }
        }
        return this;
    }

    /**
     * Copies every pair without the resolver; put still normalizes each key and stores the value's
     * toString, skipping nulls and empty strings.
     */
    public BizLogBuilder addJson(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.size() > 0) {
            Set<String> keys = jsonObject.keySet();
            for (String key : keys) {
                Object value = jsonObject.get(key);
                put(key, value);
            }
        }
        return this;
    }

    /**
     * Skips null keys; other keys are turned into strings with toString before normalization.
     */
    public BizLogBuilder addMap(Map paramMap) {
        if (paramMap != null && paramMap.size() > 0) {
            Set<Object> keys = paramMap.keySet();
            for (Object key : keys) {
                if (key != null) {
                    put(key.toString(), paramMap.get(key));
                }
            }
        }
        return this;
    }

    public interface KeyResolver {
        String resolve(String key);
    }

    /**
     * Unlike resolveKey, never loses a non-empty key: unknown keys fall back to their lowercase
     * form, so User becomes user.
     */
    private String normalizeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            String resolverKey = resolveKey(key);
            return TextUtils.isEmpty(resolverKey) ? key.toLowerCase() : resolverKey;
        }
    }

    /**
     * Drops the pair when the key or value is null or the value's string form is empty; otherwise
     * it stores the string under the normalized key. Example: put with Page and 3 stores
     * ac_page=3.
     */
    public BizLogBuilder put(String key, Object value) {
        if (key != null && value != null) {
            String stringValue = value.toString();
            if (!TextUtils.isEmpty(stringValue)) {
                String resolvedKey = normalizeKey(key);
                bizLog.put(resolvedKey, stringValue);
            }
        }
        return this;
    }

    /**
     * Reads alternating key and value arguments and ignores a trailing key with no value. Example:
     * a, 1, b stores only a=1. A null key is skipped without shifting the pairing.
     */
    public BizLogBuilder putPairs(String... params) {
        if (params != null) {
            int i = 0;
            while (i + 1 < params.length) {
                if (params[i] != null) {
                    put(params[i], params[i + 1]);
                }
                i += 2;
            }
        }
        return this;
    }

    /**
     * Joins a random UUID, the action and ac_time with underscores, which is why fillCommonFields
     * sets ac_time before calling it.
     */
    private BizLogBuilder appendUniqueId() {
        String uniqueLogId = UUID.randomUUID().toString() + "_" + bizLog.get(AC_ACTION_PARAM) + "_" + bizLog.get(AC_TIME_PARAM);
        bizLog.put("unique_log_id", uniqueLogId);
        return this;
    }

    /**
     * Lighter path, used directly and for ad_ actions: it fills the common fields and enqueues but
     * skips fillDefaults and the recsys copy. The blocking check runs inside the task on the
     * Analytics executor.
     */
    public void commitAndEnqueue() {
        Analytics.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (BizLogConfig.isBlocked(bizLog)) {
                    return;
                }
                fillCommonFields();
                enqueue();
            }
        });
    }

    /**
     * Defers all work to the Analytics executor. Actions starting with ad_ go to commitAndEnqueue,
     * which schedules a further task and checks blocking again; all other actions go through
     * reportNow.
     */
    public void report() {
        Analytics.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String action = bizLog.get(BizLogBuilder.AC_ACTION_PARAM);
                if (BizLogConfig.isBlocked(bizLog)) {
                    return;
                }
                if (action != null && action.startsWith("ad_")) {
                    commitAndEnqueue();
                } else {
                    reportNow();
                }
            }
        });
    }
}
