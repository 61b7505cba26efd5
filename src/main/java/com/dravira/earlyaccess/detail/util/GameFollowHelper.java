/*
 * Follows, unfollows or checks whether the user follows a game through FavorService. Each request
 * sends the same two parameters: a fixed resType and the game id as dataId. Each runs on the io
 * scheduler, passes through BaseMtopResponseTransformer, and delivers its result on the main
 * thread. A failed request also ends in onSuccess(false), so the callback always gets a boolean.
 * Each request returns its Disposable, which the caller holds in order to cancel. confirmUnfollow
 * asks for confirmation in a dialog before it calls unfollowGame.
 */
package com.dravira.earlyaccess.detail.util;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.FavorService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 游戏关注相关的工具方法
 */

public class GameFollowHelper {
    /**
     * Adds the game to the user's follows. The callback receives the response's result flag, or
     * false on any error; a null callback is allowed.
     */
    public static Disposable followGame(long gameId, ResultCallback<Boolean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("resType", "1");
        params.put("dataId", String.valueOf(gameId));
        return MtopClient
                .getService(FavorService.class)
                .addFavor(params)
                .subscribeOn(Schedulers.io())
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultBean -> {
                    if (callback != null) {
                        callback.onSuccess(resultBean.result);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                });
    }

    /**
     * Asks whether the game is already followed. The callback receives the response's result flag,
     * and an error reports false, the same as "not followed".
     */
    public static Disposable queryFollow(long gameId, ResultCallback<Boolean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("resType", "1");
        params.put("dataId", String.valueOf(gameId));
        return MtopClient
                .getService(FavorService.class)
                .checkFavor(params)
                .subscribeOn(Schedulers.io())
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultBean -> {
                    if (callback != null) {
                        callback.onSuccess(resultBean.result);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                });
    }

    /**
     * Removes the follow. The callback receives the response's result flag, or false on error.
     */
    public static Disposable unfollowGame(long gameId, ResultCallback<Boolean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("resType", "1");
        params.put("dataId", String.valueOf(gameId));
        return MtopClient
                .getService(FavorService.class)
                .removeFavor(params)
                .subscribeOn(Schedulers.io())
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultBean -> {
                    if (callback != null) {
                        callback.onSuccess(resultBean.result);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                });
    }

    /**
     * Shows a confirm dialog. Cancelling only closes it, while confirming closes it and then sends
     * the unfollow request.
     */
    public static void confirmUnfollow(Context context, final long gameId, final ResultCallback<Boolean> callback) {
        CommonDialogs.showInteractiveDialogWithDefaults(context,
                "取消关注",
                "取消关注后，将不再收到该游戏的消息，错过游戏动态和内测消息",
                "确认取关",
                "我再想想",
                new DialogListenerAdapter() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(Dialog dialog) {
                        dialog.dismiss();
                        // The Disposable returned here is not kept, so this request runs until it
                        // completes; the callback's onSuccess receives the result.
                        GameFollowHelper.unfollowGame(gameId, callback::onSuccess);
                    }
                });
    }

}
