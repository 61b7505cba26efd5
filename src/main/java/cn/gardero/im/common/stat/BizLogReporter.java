/*
 * Uploads serialized log entries to the log API for one category and delivery mode. The
 * constructor fixes the endpoint once through resolvePath. Each report call stamps entries that
 * look like JSON objects with ac_report_time, wraps all of them in a logs array and posts them
 * through HttpClient. It then maps the HTTP result onto the upload library's ReportCallback.
 */
package cn.gardero.im.common.stat;

import android.text.TextUtils;

import lib.log.upload.ReportCallback;
import lib.log.upload.Reporter;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cn.gardero.netadapter.HttpClient;
import im.kit.callback.ResultCallback;
import cn.gardero.netadapter.ApiRequest;
import im.sdk.log.Logger;
import im.sdk.config.ModuleInfo;

/**
 * <p>
 * 用于埋点信息上传
 * </p>
 */
public class BizLogReporter implements Reporter {

    public static final String TAG = "BizLogReport";

    public static final String ADD_TECH_OFF_TIME_LOG_PATH = "cs/app/log.addTechOffTimeLog";
    public static final String ADD_TECH_REAL_TIME_LOG_PATH = "cs/app/log.addTechRealTimeLog";

    public static final String ADD_OFF_TIME_LOG_PATH = "cs/app/log.addOffTimeLog";
    public static final String ADD_REAL_TIME_LOG_PATH = "cs/app/log.addRealTimeLog";
    private final String bizType;
    private final String mode;
    private final String apiPath;

    /**
     * The tech category picks the tech endpoints and any other category the general ones. Within
     * each, only the mode real_time selects the real-time path, so offline or any other value
     * falls to off-time. Example: stat with offline gives ADD_OFF_TIME_LOG_PATH.
     */
    private String resolvePath(String bizType, String mode) {
        if (StatType.TYPE_TECH.equals(bizType)) {
            if ("real_time".equals(mode)) {
                return ADD_TECH_REAL_TIME_LOG_PATH;
            } else {
                return ADD_TECH_OFF_TIME_LOG_PATH;
            }
        } else {
            if ("real_time".equals(mode)) {
                return ADD_REAL_TIME_LOG_PATH;
            } else {
                return ADD_OFF_TIME_LOG_PATH;
            }
        }
    }

    /**
     * Defaults to offline mode, which means the off-time endpoint.
     */
    BizLogReporter(String bizType) {
        this(bizType, "offline");
    }

    BizLogReporter(String bizType, String mode) {
        this.bizType = bizType;
        this.mode = mode;
        this.apiPath = resolvePath(bizType, mode);
    }

    /**
     * Label for log lines, such as stat_offline or tech_real_time.
     */
    String getLogTag() {
        return String.format("%s_%s", bizType, mode);
    }

    /**
     * Wraps the single entry in a list so both overloads share one upload path.
     */
    @Override
    public void report(String log, ReportCallback callback) {
        List<String> logs = new ArrayList<>();
        logs.add(log);
        report(logs, callback);
    }

    @Override
    public void report(Collection<String> logs, final ReportCallback callback) {
        final JSONArray array = new JSONArray();
        for (String log : logs) {
            try {
                if (!TextUtils.isEmpty(log)) {
                    // Adds the field by replacing the closing brace, so {"a":"1"} becomes
                    // {"a":"1","ac_report_time":"<now in millis>"}. The colon check keeps an empty
                    // {} from turning into {,...}, and strings that fail the test are sent
                    // unchanged.
                    if (log.startsWith("{") && log.contains(":") && log.endsWith("}")) {
                        StringBuilder b = new StringBuilder(log);
                        b.deleteCharAt(b.length() - 1);
                        b.append(String.format(",\"%s\":\"%s\"}", BizLogBuilder.AC_REPORT_TIME_PARAM, System.currentTimeMillis()));
                        log = b.toString();
                    }
                }
            } catch (Throwable e) {
                // If stamping throws, the entry is still added below in its unstamped form.
                Logger.error("IM_SDK", e);
            }
            array.add(log);
        }

        Logger.info("IM_SDK", "BizLogReport %s start upload, size=%s", getLogTag(), array.size());
        ApiRequest request = ApiRequest.create()
                .setHost(ModuleInfo.API_BASE)
                .setPath(apiPath);
        // The whole batch travels in one request under the logs key.
        request.put("logs", array);
        request.setMethod(1);
        request.setCacheMode(0);
        HttpClient.getInstance().execute(request, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.info("IM_SDK", "BizLogReport %s onSuccess: %s", getLogTag(), result);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger.info("IM_SDK", "BizLogReport %s onFailure %s, %s", getLogTag(), errorCode, errorMessage);
                if (callback != null) {
                    callback.onFailure(new Exception(errorMessage));
                }
            }
        });
    }
}
