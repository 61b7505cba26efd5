package com.dravira.earlyaccess.net;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;

import io.reactivex.observers.DisposableObserver;

/**
 * Passes results to the callback; errors go to an ErrorCallback,
 * otherwise to the view model or a toast.
 */
public class ResponseObserver<T> extends DisposableObserver<T> {
    private ResultCallback<T> callback;
    private BaseViewModel viewModel;

    public ResponseObserver(BaseViewModel viewModel){
        this.viewModel = viewModel;
    }

    public ResponseObserver(BaseViewModel viewModel, ResultCallback<T> callback){
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public void onNext(T data) {
        // Without a callback, successful data is dropped.
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // An ErrorCallback takes priority over the view model. Any other throwable is wrapped in a
        // BaseException carrying its message, so receivers only ever see BaseException.
        if (callback instanceof ErrorCallback) {
            ErrorCallback errorCallback = (ErrorCallback) callback;
            if (e instanceof BaseException) {
                errorCallback.onFailure((BaseException) e);
            } else {
                errorCallback.onFailure(new BaseException(e.getMessage()));
            }
        } else {
            // A plain ResultCallback never hears about errors; they go to the view model, or to
            // ToastUtils.showShort when there is none.
            if (viewModel == null) {
                ToastUtils.showShort(e.getMessage());
            } else {
                if (e instanceof BaseException) {
                    viewModel.getMessage().setValue(e);
                } else {
                    viewModel.getMessage().setValue(new BaseException(e.getMessage()));
                }
            }
        }
    }

    @Override
    public void onComplete() {
    }
}
