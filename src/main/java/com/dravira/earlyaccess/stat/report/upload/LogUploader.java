/*
 * Sends queued log keys to the server through MtopContentRepository and reports the outcome to the
 * caller's listener. The single-key form drops an empty key and otherwise delegates to the
 * collection form. That form joins all keys into one request body and submits it, then calls the
 * listener's no-argument method on success or its exception method on failure.
 */
package com.dravira.earlyaccess.stat.report.upload;

import android.content.Context;
import android.text.TextUtils;

import c.a.a.n;
import c.a.a.o;

import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.MtopContentRepository;
import com.dravira.earlyaccess.util.NetworkUtils;

import java.util.Collection;
import java.util.Collections;

import mtopsdk.mtop.domain.MtopResponse;

public class LogUploader implements n {

    private static final c.a.b.a_2 logger = c.a.b.a_2.c(c.a.a.b_2.class.getName());
    private Context context;


    public LogUploader(Context context) {
        this.context = context;
    }

    @Override
    public void a(final String key, final o listener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        a(Collections.singletonList(key), listener);
    }

    @Override
    public void a(Collection<String> keys, final o listener) {
        // Returns without a callback when there is no listener, no network or nothing to send, so
        // in those cases the listener hears nothing.
        if (listener == null) {
            logger.b("listener is null");
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context.getApplicationContext())) {
            logger.a("no network =" + keys, new Object[0]);
            return;
        }

        if (keys == null || keys.isEmpty()) {
            return;
        }
        logger.a("upload dataList=" + keys, new Object[0]);
        try {
            StringBuilder jsonStringBuilder = new StringBuilder();
            // Keys are joined with no separator: "a" and "b" give "ab".
            for (String keyInfo : keys) {
                jsonStringBuilder.append(keyInfo);
            }
            final String json = jsonStringBuilder.toString();
            logger.a("upload jsonObject=" + json, new Object[0]);

            com.dravira.earlyaccess.util.AppLog.logInfo("IAcLogReport", json);
            MtopContentRepository.getInstance().submitContentSecondary(new ErrorCallback<MtopResponse>() {
                @Override
                public void onSuccess(MtopResponse result) {
                    logger.a("onUploadSuccess() called", new Object[0]);
                    listener.a();
                    com.dravira.earlyaccess.util.AppLog.logError("IAcLogReport", "onUploadSuccess:" + json, null);
                }

                @Override
                public void onFailure(BaseException e) {
                    logger.a("onUploadFailed() called with: e = [" + e + "]", new Object[0]);
                    listener.a(e);
                    com.dravira.earlyaccess.util.AppLog.logError("IAcLogReport", "onUploadFailed:" + json, null);
                }
            }, json);
        } catch (Exception e) {
            e.printStackTrace();
            listener.a(e);
        }
    }
}
