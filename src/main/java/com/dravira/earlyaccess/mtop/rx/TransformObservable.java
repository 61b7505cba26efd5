/*
 * Converts a stream of MtopResponse into a stream of d_2 items by passing each response to d_2.a.
 * An upstream error is also passed to d_2.a and emitted as an item followed by onComplete, so
 * subscribers of this stage see errors as items. onError reaches them only when that conversion or
 * their own onNext throws. RxResponseConverter applies this stage when the declared element type
 * is d_2.
 */
package com.dravira.earlyaccess.mtop.rx;

import com.taobao.retrofit.impl.transformer.rxjava2.d_2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import mtopsdk.mtop.domain.MtopResponse;

final class TransformObservable extends Observable<d_2>{
    private final Observable<MtopResponse> source;
    TransformObservable(Observable<MtopResponse> source) {
        this.source = source;
    }

    @Override protected void subscribeActual(Observer<? super d_2> observer) {
        source.subscribe(new TransformObserver(observer));
    }

    private static class TransformObserver implements Observer<MtopResponse> {
        private final Observer<? super d_2> downstream;

        TransformObserver(Observer<? super d_2> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(MtopResponse response) {
            downstream.onNext(d_2.a(response));
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable throwable) {
            try {
                // The error is emitted as a wrapped item instead of an error
                downstream.onNext(d_2.a(throwable));
            } catch (Throwable t) {
                // If emitting the converted error throws, that throwable becomes the terminal
                // onError, and the return skips onComplete.
                try {
                    downstream.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
                return;
            }
            downstream.onComplete();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            downstream.onSubscribe(disposable);
        }
    }
}
