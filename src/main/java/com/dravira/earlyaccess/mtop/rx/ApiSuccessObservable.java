/*
 * Filters a stream of MtopResponse so that responses passing isApiSuccess reach the subscriber,
 * while a failing one is turned into an MtopException and delivered through onError.
 * ApiSuccessObserver sits between the source and the downstream observer and keeps one flag,
 * errored. Once errored is set, it suppresses the upstream onComplete and diverts any later
 * upstream onError to RxJavaPlugins, so the downstream does not see a second terminal event.
 * RxResponseConverter applies this stage when the factory asks for a plain body.
 */
package com.dravira.earlyaccess.mtop.rx;

import com.taobao.retrofit.impl.transformer.rxjava2.MtopException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import mtopsdk.mtop.domain.MtopResponse;

final class ApiSuccessObservable extends Observable<MtopResponse>{
    private final Observable<MtopResponse> source;
    ApiSuccessObservable(Observable<MtopResponse> source) {
        this.source = source;
    }

    @Override protected void subscribeActual(Observer<? super MtopResponse> observer) {
        source.subscribe(new ApiSuccessObserver(observer));
    }

    private static class ApiSuccessObserver implements Observer<MtopResponse> {
        private final Observer<? super MtopResponse> downstream;
        /**
         * Set only in onNext, when a failed response has been forwarded as an error; onComplete
         * and onError read it.
         */
        private boolean errored;

        ApiSuccessObserver(Observer<? super MtopResponse> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(MtopResponse response) {
            if (response.isApiSuccess()) {
                downstream.onNext(response);
            } else {
                errored = true;
                Throwable t = new MtopException(response);
                try {
                    // If the downstream onError itself throws, fatal throwables are rethrown and
                    // others are reported together with the original error as a
                    // CompositeException, because the error cannot be delivered twice.
                    downstream.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }

        @Override
        public void onComplete() {
            if (!errored) {
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable t) {
            if (!errored) {
                downstream.onError(t);
            } else {
                // This should never happen! onNext handles and forwards errors automatically.
                Throwable broken = new AssertionError(
                        "This should never happen! Report as a bug with the full stacktrace.");
                broken.initCause(t);
                RxJavaPlugins.onError(broken);
            }
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            downstream.onSubscribe(disposable);
        }
    }
}
