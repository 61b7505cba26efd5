/*
 * Uploads a text payload to one of three log endpoints and reports the raw MtopResponse to an
 * ErrorCallback. Each submit method builds a one-entry map under the key content and calls its own
 * LogUploadApi method. The request runs on the IO scheduler, and results are delivered on the
 * Android main thread. Failures always reach onFailure as a BaseException: an existing one passes
 * through, and any other throwable is wrapped with its message. One lazily created instance is
 * shared through getInstance.
 */
package com.dravira.earlyaccess.net.request;

import com.dravira.earlyaccess.api.LogUploadApi;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopContentRepository {

    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock.
     */
    private static volatile MtopContentRepository instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public final static MtopContentRepository getInstance(){
        if(instance == null){
            synchronized (MtopContentRepository.class){
                if(instance == null){
                    instance = new MtopContentRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Sends content through uploadTechLog; the other two submit methods differ only in the service
     * method they call.
     */
    public void submitContent(ErrorCallback<MtopResponse> callback, String content) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("content", content);

        MtopClient.getService(LogUploadApi.class)
                .uploadTechLog(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MtopResponse>() {
                    // The Disposable is not kept, so the upload runs to its end once subscribed.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MtopResponse payload) {
                        // The callback is used without a null check, so callers must pass one.
                        callback.onSuccess(payload);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps the server code and message of a BaseException; any other
                        // throwable becomes one that carries only its message, with the default
                        // mtop code.
                        if(e instanceof BaseException){
                            callback.onFailure((BaseException)e);
                        }else {
                            callback.onFailure(new BaseException(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same flow as submitContent, but through uploadLog.
     */
    public void submitContentSecondary(ErrorCallback<MtopResponse> callback, String content) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("content", content);

        MtopClient.getService(LogUploadApi.class)
                .uploadLog(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MtopResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MtopResponse payload) {
                        callback.onSuccess(payload);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof BaseException){
                            callback.onFailure((BaseException)e);
                        }else {
                            callback.onFailure(new BaseException(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same flow as submitContent, but through uploadAbLog.
     */
    public void submitContentPrimary(ErrorCallback<MtopResponse> callback, String content) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("content", content);

        MtopClient.getService(LogUploadApi.class)
                .uploadAbLog(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MtopResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MtopResponse payload) {
                        callback.onSuccess(payload);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof BaseException){
                            callback.onFailure((BaseException)e);
                        }else {
                            callback.onFailure(new BaseException(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
