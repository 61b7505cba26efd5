/*
 * Checks each network response: a null or failed response is reported to statistics and turned
 * into a thrown BaseException, and a successful one is reported and passed through unchanged. A
 * failure whose error code requires it also logs the user out and shows a delayed re-login toast.
 */
package com.dravira.earlyaccess.net.transform;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.MtopAccountError;
import com.dravira.earlyaccess.net.BaseException;

import io.reactivex.functions.Function;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.d_2;

public class MtopErrorHandler implements Function<MtopResponse, MtopResponse> {

    private static final String TAG = "MtopException";

    @Override
    public MtopResponse apply(MtopResponse response) {
        if (response == null) {
            BaseException e = new BaseException("MtopResponse is null");
            StatsReporter.report("NULL", false, "NULL", e.getMessage(), 0L);
            throw e;
        }

        String retCode = response.getRetCode();
        String retMsg = response.getRetMsg();
        String api = response.getApi();
        d_2 mtopStat = response.getMtopStat();
        // With no stat object the reported duration falls back to 0.
        long netDuration = mtopStat == null ? 0L : mtopStat.c;
        //统计
        if (!response.isApiSuccess()) {
            MtopAccountError error = MtopAccountError.forValue(retCode);
            if (error.isNeedLogout()) {
                UserInfoController.getInstance().logout();
                TalkApp.runDelay(() -> {
                    ToastUtils.showShort(error.getMessage() + ", 请重新登录");
                });
            }
            BaseException exception = new BaseException(retMsg);
            exception.mtopErrorCode = retCode;
            StatsReporter.report(api, false, retCode, retMsg, netDuration);
            // Takes the numeric suffix after the last underscore as errorCode, for example a code
            // ending in _401 gives 401; a code with no underscore or ending in one is skipped, and
            // a non-numeric suffix leaves errorCode unset.
            int startIndex = retCode.lastIndexOf("_") + 1;
            if (startIndex > 0 && startIndex < retCode.length()) {
                try {
                    exception.errorCode = Integer.valueOf(retCode.substring(startIndex));
                } catch (NumberFormatException e) {
                    //ignore
                }
            }
            throw exception;
        } else {
            StatsReporter.report(api, true, null, null, netDuration);
        }
        return response;
    }
}
