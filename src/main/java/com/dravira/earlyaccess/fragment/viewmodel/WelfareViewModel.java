/*
 * Handles welfare claims, welfare lists and jump links. grabWelfare calls MainApi.grabWare and
 * passes the parsed result or error to every callback registered with addCallback, so several
 * listeners can follow one claim. Its subscription is kept with addDisposable, and onCleared
 * empties the callback set. The load methods instead return a new LiveData per call that
 * WelfareDataApi fills on success, while failures set null on getMessage().
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.kit.notification.model.GrabWelfareResult;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.WelfareDataApi;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.api.MainApi;
import com.dravira.earlyaccess.api.MtopClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WelfareViewModel extends BaseViewModel {

    private WelfareDataApi welfareRequest = new WelfareDataApi( this);
    /**
     * A HashSet, so adding the same callback twice keeps one entry and it is notified once per
     * claim.
     */
    private Set<ErrorCallback<GrabWelfareResult>> callbacks = new HashSet<>();


    public void grabWelfare(long welfareId) {
        // The id is sent as a string query parameter; for example, 42 becomes "42" under the key
        // welfareId.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("welfareId", String.valueOf(welfareId));
        // The chain subscribes on an IO thread and observes on the main thread, so the callbacks
        // run on the main thread. The anonymous TypeToken subclass keeps GrabWelfareResult as the
        // generic type the transformer parses into.
        Disposable disposable = MtopClient.getService(MainApi.class)
                .grabWare(queryMap)
                .subscribeOn(Schedulers.io())
                .compose(new BaseMtopResponseTransformer<GrabWelfareResult>(new TypeToken<GrabWelfareResult>() {
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GrabWelfareResult>() {
                                @Override
                                public void accept(GrabWelfareResult result) throws Exception {
                                    // Stamps the requested id onto the result so listeners can
                                    // tell which claim answered. With no callbacks registered, the
                                    // result is dropped.
                                    for (ErrorCallback<GrabWelfareResult> callback : callbacks) {
                                        result.welfareId = welfareId;
                                        callback.onSuccess(result);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    for (ErrorCallback<GrabWelfareResult> callback : callbacks) {
                                        // The welfare id is cast to int and used as the exception
                                        // code, which lets listeners match a failure to its claim;
                                        // ids beyond the int range wrap.
                                        callback.onFailure(new BaseException((int) welfareId, throwable.getMessage()));
                                    }
                                }
                            }
                );
        addDisposable(disposable);

    }

    public MutableLiveData<GrabWelfareResult> loadGrabResult(String data) {
        MutableLiveData<GrabWelfareResult> liveData = new MutableLiveData<>();
        welfareRequest.grabWelfare(new ErrorCallback<GrabWelfareResult>() {

            @Override
            public void onFailure(BaseException e) {
                getMessage().setValue(null);
            }

            @Override
            public void onSuccess(GrabWelfareResult data) {
                liveData.setValue(data);
            }
        }, data);
        return liveData;
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Emptying the set stops the view model from holding listener objects after it is cleared.
        callbacks.clear();
    }

    public void removeCallback(ErrorCallback<GrabWelfareResult> callback) {
        if (callback == null) {
            return;
        }
        callbacks.remove(callback);
    }

    /**
     * A listener stays in the set until removeCallback is called with it or the view model is
     * cleared.
     */
    public void addCallback(ErrorCallback<GrabWelfareResult> callback) {
        this.callbacks.add(callback);
    }

    public MutableLiveData<ListData<GrabWelfareResult>> loadWelfareList(String appId, int page) {
        MutableLiveData<ListData<GrabWelfareResult>> liveData = new MutableLiveData<>();
        welfareRequest.getWelfareList(new ErrorCallback<ListData<GrabWelfareResult>>() {

            @Override
            public void onFailure(BaseException e) {
                getMessage().setValue(null);
            }

            @Override
            public void onSuccess(ListData<GrabWelfareResult> data) {
                liveData.setValue(data);
            }
        }, appId, page);
        return liveData;
    }

    public MutableLiveData<ListData<CommonJumpLink>> loadJumpLinks(String id) {
        MutableLiveData<ListData<CommonJumpLink>> liveData = new MutableLiveData<>();
        welfareRequest.getWelfareJumpLink(new ErrorCallback<ListData<CommonJumpLink>>() {

            @Override
            public void onFailure(BaseException e) {
                getMessage().setValue(null);
            }

            @Override
            public void onSuccess(ListData<CommonJumpLink> data) {
                liveData.setValue(data);
            }
        },id);
        return liveData;
    }
}
