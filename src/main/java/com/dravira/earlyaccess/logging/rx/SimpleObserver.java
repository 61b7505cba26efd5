package com.dravira.earlyaccess.logging.rx;

import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer for callers that only care about some events: errors are logged, the rest is
 * ignored unless overridden.
 */
public class SimpleObserver<T> implements Observer<T> {
    private static final String TAG = "SimpleObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        AppLog.logError(TAG, "onError", e);
    }

    @Override
    public void onComplete() {
    }
}
