/*
 * Turns an RxJava Observable from a service endpoint into a live subscription. The request helpers
 * wrap the caller's callback in a ResponseObserver, and the subscribe helpers add throttling,
 * thread switching and, optionally, a loading transformer before subscribing. The two loading
 * transformers set the view model's loading state when the chain is subscribed and reset it when
 * it ends, so the indicator is raised and cleared once per request. Subclasses build endpoint
 * proxies through createApi and choose a helper: requestWithLoading, requestSilently,
 * requestWithTypedLoading, or requestWithLoadingListener for an ErrorCallback.
 */
package com.dravira.earlyaccess.net.request;

import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.ResponseObserver;
import com.dravira.earlyaccess.net.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Shared subscription plumbing. Every path throttles, subscribes on Schedulers.io(), delivers on
 * the main thread, and registers with the view model through addDisposable. viewModel must
 * therefore be non-null when subscribing, even though the loading helpers check for null.
 */
public abstract class BaseRequest {
    /**
     * Receives every subscription through addDisposable and holds the loading state that the
     * transformers toggle.
     */
    protected BaseViewModel viewModel;

    public BaseRequest(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Same as requestWithLoading, but wraps an ErrorCallback, so ResponseObserver is built with
     * that callback type instead of a ResultCallback.
     */
    protected <T> void requestWithLoadingListener(Observable upstream, ErrorCallback<T> errorCallback) {
        ResponseObserver observer = new ResponseObserver(viewModel, errorCallback);
        subscribeWithLoading(upstream, observer);
    }

    protected void subscribeWithLoading(Observable upstream, Observer observer) {
        // throttleFirst keeps the first item and drops any further ones that arrive within 200 ms.
        // In RxJava the subscribeOn nearest the source wins, so the upstream request runs on io
        // even though the loading transformer later adds subscribeOn(mainThread). The cast
        // requires the observer to implement Disposable; otherwise a ClassCastException is thrown.
        Disposable subscriber = (Disposable) upstream.throttleFirst(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(loadingTransformer()).subscribeWith(observer);
        // Hands the Disposable to the view model; this class keeps no reference of its own, so
        // disposal is up to the view model.
        viewModel.addDisposable(subscriber);
    }

    protected <T> void requestWithTypedLoading(Observable upstream, ResultCallback<T> resultCallback) {
        ResponseObserver observer = new ResponseObserver(viewModel, resultCallback);
        subscribeWithTypedLoading(upstream, observer);
    }

    /**
     * Identical to subscribeWithLoading except for the transformer, which calls setLoadingType
     * instead of setLoading.
     */
    protected void subscribeWithTypedLoading(Observable upstream, Observer observer) {
        Disposable subscriber = (Disposable) upstream.throttleFirst(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(loadingWithTypeTransformer()).subscribeWith(observer);
        viewModel.addDisposable(subscriber);
    }

    protected <T> void requestSilently(Observable upstream, ResultCallback<T> resultCallback) {
        ResponseObserver<T> observer = new ResponseObserver<>(viewModel, resultCallback);
        subscribeSilently(upstream, observer);
    }

    /**
     * Same chain with no loading transformer, so the view model's loading state is left untouched.
     */
    private void subscribeSilently(Observable upstream, Observer observer) {
        Disposable subscriber = (Disposable) upstream.throttleFirst(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(observer);
        viewModel.addDisposable(subscriber);
    }

    protected <T> void requestWithLoading(Observable upstream, ResultCallback<T> resultCallback) {
        ResponseObserver<T> observer = new ResponseObserver<>(viewModel, resultCallback);
        subscribeWithLoading(upstream, observer);
    }

    /**
     * Delegates to MtopClient.getService for an implementation of the given service interface,
     * called again on every request.
     */
    protected <T> T createApi(Class<T> clazz) {
        return MtopClient.getService(clazz);
    }

    /**
     * doOnSubscribe raises the indicator when the chain is subscribed, and doFinally lowers it on
     * completion, error or disposal, so it is cleared even when the request fails or the
     * subscription is disposed.
     */
    private <T> ObservableTransformer<T, T> loadingTransformer() {
        return upstream -> {
            return upstream.
                    subscribeOn(AndroidSchedulers.mainThread()).
                    unsubscribeOn(AndroidSchedulers.mainThread()).
                    observeOn(AndroidSchedulers.mainThread()).
                    doOnSubscribe(disposable -> showLoading()).
                    doFinally(BaseRequest.this::hideLoading);
        };
    }

    private <T> ObservableTransformer<T, T> loadingWithTypeTransformer() {
        return upstream -> {
            return upstream.
                    subscribeOn(AndroidSchedulers.mainThread()).
                    unsubscribeOn(AndroidSchedulers.mainThread()).
                    observeOn(AndroidSchedulers.mainThread()).
                    doOnSubscribe(disposable -> showLoadingWithType()).
                    doFinally(BaseRequest.this::hideLoadingWithType);
        };
    }

    /**
     * Passes 1 along with the flag; hideLoadingWithType passes the same 1, so the show and hide
     * calls match.
     */
    private void showLoadingWithType() {
        if (viewModel != null) {
            viewModel.getLoading().setLoadingType(true, 1);
        }
    }

    private void showLoading() {
        if (viewModel != null) {
            viewModel.getLoading().setLoading(true);
        }
    }

    private void hideLoading() {
        if (viewModel != null) {
            viewModel.getLoading().setLoading(false);
        }
    }

    private void hideLoadingWithType() {
        if (viewModel != null) {
            viewModel.getLoading().setLoadingType(false, 1);
        }
    }
}
