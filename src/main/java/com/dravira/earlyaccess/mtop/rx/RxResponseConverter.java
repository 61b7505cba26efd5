/*
 * Builds the reactive object returned for one Call from the flags chosen by RxCallAdapterFactory.
 * convert stacks up to three stages on the call: a source that runs it asynchronously or
 * synchronously, an optional wrapping or success-filtering stage, and an optional subscribeOn. It
 * then reshapes the result into the requested reactive type and maps items through
 * MtopErrorHandler.
 */
package com.dravira.earlyaccess.mtop.rx;

import app.mtop.call.Call;
import app.mtop.call.Converter;

import com.dravira.earlyaccess.net.transform.MtopErrorHandler;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.reflect.Type;

public final class RxResponseConverter implements Converter<Object> {
    private final Type responseType;
    private final boolean isAsync;
    private final Scheduler scheduler;
    private final boolean isResultWrapped;
    private final boolean isFlowable;
    private final boolean isSingle;
    private final boolean isMaybe;
    private final boolean isCompletable;
    private final boolean isPlainBody;

    public RxResponseConverter(Type responseType, Scheduler scheduler, boolean isAsync, boolean isResultWrapped, boolean isPlainBody, boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable) {
        this.responseType = responseType;
        this.scheduler = scheduler;
        this.isAsync = isAsync;
        this.isResultWrapped = isResultWrapped;
        this.isPlainBody = isPlainBody;
        this.isFlowable = isFlowable;
        this.isSingle = isSingle;
        this.isMaybe = isMaybe;
        this.isCompletable = isCompletable;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object convert(Call call) {
        Observable observable;
        if (isAsync) {
            observable = new CallObservable(call);
        } else {
            observable = new SyncCallObservable(call);
        }
        // isResultWrapped wins over isPlainBody when both are set; with neither set, every
        // MtopResponse passes through unfiltered.
        if (isResultWrapped) {
            observable = new TransformObservable(observable);
        } else if (isPlainBody) {
            observable = new ApiSuccessObservable(observable);
        }

        Scheduler scheduler = this.scheduler;
        if (scheduler != null) {
            // 设置好被观察者线程，Subscribe就不用管了
            observable = observable.subscribeOn(scheduler);
        }

        // Flags are tested in this order, so the first true one decides the type; with none set,
        // the plain Observable is returned.
        if (isFlowable) {
            return observable.toFlowable(BackpressureStrategy.LATEST)
                    .map(new MtopErrorHandler());
        }
        if (isSingle) {
            // singleOrError signals NoSuchElementException if the source completes without an
            // item, whereas singleElement in the Maybe branch turns that case into an empty
            // completion.
            return observable.singleOrError().map(new MtopErrorHandler());
        }
        if (isMaybe) {
            return observable.singleElement().map(new MtopErrorHandler());
        }
        if (isCompletable) {
            // map runs before ignoreElements so MtopErrorHandler still sees each item even though
            // the Completable drops it.
            return observable.map(new MtopErrorHandler()).ignoreElements();
        }
        return observable.map(new MtopErrorHandler());
    }

    @Override
    public Type responseType() {
        return this.responseType;
    }
}
