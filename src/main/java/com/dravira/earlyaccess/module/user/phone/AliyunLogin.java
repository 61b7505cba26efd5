/*
 * Sends a mobile one-tap login token to the account service and delivers the decoded account
 * envelope to the caller's observer on the main thread. It also offers plain string checks for a
 * few fixed result codes.
 */
package com.dravira.earlyaccess.module.user.phone;

import com.google.gson.reflect.TypeToken;

import com.dravira.earlyaccess.api.AccountApi;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.net.transform.AccountResponseTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class AliyunLogin {

    /**
     * The request map always carries the token plus a fixed auth_type value. The call runs on the
     * io scheduler and its result is delivered on the Android main thread, so callback may touch
     * views directly. subscribeWith returns the callback itself, so disposing the returned value
     * drops a late result.
     */
    public static Disposable authByAliyun(String aliToken, DisposableObserver callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("auth_token", aliToken);
        params.put("auth_type", "aliyun");

        return (Disposable) MtopClient.getService(AccountApi.class)
                .loginWithMobileAuth(params)
                .subscribeOn(Schedulers.io())
                .compose(new AccountResponseTransformer<>(new TypeToken<AccountResponseEnvelope>(){}))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * Each isCode helper compares the constant against ret, so a null ret yields false instead of
     * throwing.
     */
    public static boolean isCode700000(String ret) {
        return "700000".equals(ret);
    }

    public static boolean isCode700002(String ret) {
        return "700002".equals(ret);
    }

    public static boolean isCode700001(String ret) {
        return "700001".equals(ret);
    }

    public static boolean isCode600001(String ret) {
        return "600001".equals(ret);
    }

    public static boolean isCode600000(String ret) {
        return "600000".equals(ret);
    }

}
