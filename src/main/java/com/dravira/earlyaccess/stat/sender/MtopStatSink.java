package com.dravira.earlyaccess.stat.sender;

import com.dravira.earlyaccess.core.stat.ResultCallback;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.MtopContentRepository;

import java.nio.charset.Charset;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Uploads stat lines as the "content" of an MTOP log call: the AB log by default, the tech log
 * when built with false.
 */
public class MtopStatSink implements StatSink {
    private final boolean abLog;

    public MtopStatSink() {
        this(true);
    }

    public MtopStatSink(boolean abLog) {
        this.abLog = abLog;
    }

    @Override
    public void send(byte[] data, ResultCallback callback) {
        String content = new String(data, Charset.defaultCharset());
        ErrorCallback<MtopResponse> result = new ErrorCallback<MtopResponse>() {
            @Override
            public void onSuccess(MtopResponse response) {
                // a failed call comes back as a response too (no network, gateway error)
                callback.onResult(response.isApiSuccess());
            }

            @Override
            public void onFailure(BaseException e) {
                callback.onResult(false);
            }
        };
        if (abLog) {
            MtopContentRepository.getInstance().submitContentPrimary(result, content);
        } else {
            MtopContentRepository.getInstance().submitContent(result, content);
        }
    }
}
