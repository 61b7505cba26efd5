/*
 * Adapts an asynchronous Call to an Observable of MtopResponse. Each subscription clones the call,
 * hands the subscriber a disposable, then enqueues the clone with that same object as its
 * completion callback. CallCallbackDisposable links both directions: dispose and isDisposed map to
 * cancelling the call and to its canceled state, and onFinished turns the result into onNext plus
 * onComplete or into a single onError, emitting nothing once the call is canceled.
 */
package com.dravira.earlyaccess.mtop.rx;

import app.mtop.call.Call;

import com.taobao.retrofit.impl.transformer.rxjava2.MtopException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import mtopsdk.mtop.common.d_2;
import mtopsdk.mtop.common.f_2;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * <pre>
 * Description:
 * 异步Call为上游的被观察者
 * </pre>
 */
final class CallObservable extends Observable<MtopResponse>{
    private final Call call;

    CallObservable(Call call) {
        this.call = call;
    }

    @Override
    protected void subscribeActual(Observer<? super MtopResponse> observer) {
        // Clone the call for each new observer.
        Call call = this.call.clone();
        CallCallbackDisposable disposable = new CallCallbackDisposable(call, observer);
        // onSubscribe comes before enqueue so the subscriber can dispose, and thereby cancel the
        // call, before any result arrives.
        observer.onSubscribe(disposable);
        call.enqueue(disposable);
    }

    private static final class CallCallbackDisposable implements Disposable, d_2.b_2 {
        private final Call call;
        private final Observer<? super MtopResponse> observer;

        /**
         * Set just before onComplete so that an exception thrown by onComplete goes to
         * RxJavaPlugins instead of becoming a second terminal onError.
         */
        boolean done = false;

        CallCallbackDisposable(Call call, Observer<? super MtopResponse> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }

        @Override
        public void onFinished(f_2 response, Object context) {
            // Success path: response and response.a must be non-null and response.a must pass
            // isApiSuccess; a canceled call emits nothing.
            if (response != null && response.a != null && response.a.isApiSuccess()) {
                if (call.isCanceled()) { return; }
                try {
                    observer.onNext(response.a);
                    if (!call.isCanceled()) {
                        done = true;
                        observer.onComplete();
                    }
                } catch (Throwable t) {
                    if (done) {
                        RxJavaPlugins.onError(t);
                    } else {
                        if (!call.isCanceled()) {
                            try {
                                observer.onError(t);
                            } catch (Throwable inner) {
                                Exceptions.throwIfFatal(inner);
                                RxJavaPlugins.onError(new CompositeException(t, inner));
                            }
                        }
                    }
                }
            }
            else {
                if (call.isCanceled()) {
                    return;
                }
                Throwable t;
                // Any other outcome, including a null response, ends with a single MtopException,
                // which carries response.a when response.a() returns non-null and null otherwise.
                if (response != null && response.a() != null) {
                    // Api Error
                     t = new MtopException(response.a);
                } else {
                    // No response
                    t = new MtopException((MtopResponse) null);
                }
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }

    }
}
