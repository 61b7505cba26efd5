/*
 * Adapts a blocking Call to an Observable of MtopResponse: each subscription clones the call and
 * runs execute on the subscribing thread, or on the scheduler thread when subscribeOn is applied.
 * Disposal cancels the clone, and the canceled state is checked before onNext and before
 * onComplete so nothing is emitted after disposal. The response is passed on without any success
 * check.
 */
package com.dravira.earlyaccess.mtop.rx;

import app.mtop.call.Call;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * <pre>
 * Description:
 * 同步Call作为上游的被观察者
 * </pre>
 */
final class SyncCallObservable extends Observable<MtopResponse>{
    private final Call call;

    SyncCallObservable(Call call) {
        this.call = call;
    }

    @Override
    protected void subscribeActual(Observer<? super MtopResponse> observer) {
        // Clone the call for each new observer.
        Call c = call.clone();
        SyncCallDisposable disposable = new SyncCallDisposable(c);
        // onSubscribe precedes execute so the subscriber can dispose, and thereby cancel the call,
        // while execute blocks.
        observer.onSubscribe(disposable);

        boolean terminated = false;
        try {
            MtopResponse response = c.execute();

            if (!c.isCanceled()) {
                observer.onNext(response);
            }

            if (!c.isCanceled()) {
                // Set before onComplete so that an exception it throws goes to RxJavaPlugins
                // rather than producing a second terminal event.
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            if (terminated) {
                RxJavaPlugins.onError(t);
            } else if (!c.isCanceled()) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }
    }

    private static final class SyncCallDisposable implements Disposable {
        private final Call call;

        SyncCallDisposable(Call call) {
            this.call = call;
        }

        @Override public void dispose() {
            call.cancel();
        }

        @Override public boolean isDisposed() {
            return call.isCanceled();
        }
    }
}
