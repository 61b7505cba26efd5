/*
 * Decides how a call's declared return type is turned into a reactive stream. createConverter
 * inspects the raw type and its first type argument and picks the flags for a new
 * RxResponseConverter. The scheduler and async flag chosen by the factory methods pass unchanged
 * to every converter it creates. Return types other than Completable, Observable, Flowable, Single
 * and Maybe get null.
 */
package com.dravira.earlyaccess.mtop.rx;

import app.mtop.client.ClientConfig;
import app.mtop.call.Converter;
import app.util.TypeUtils;

import com.taobao.retrofit.impl.transformer.rxjava2.d_2;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import mtopsdk.mtop.domain.MtopResponse;

public final class RxCallAdapterFactory extends Converter.ConverterFactory {
    /**
     * 线程控制，调整 {@link Observable} 的sub线程（被观察者），observer线程不受此控制，所以observer由用户自己指定线程
     */
    private final Scheduler scheduler;
    /**
     * True selects the callback-based CallObservable in the converter, false the blocking
     * SyncCallObservable.
     */
    private final boolean isAsync;

    private RxCallAdapterFactory(Scheduler scheduler, boolean isAsync) {
        this.scheduler = scheduler;
        this.isAsync = isAsync;
    }

    /** 创建一个同步的，上游被观察者线程不受调控*/
    public static RxCallAdapterFactory create() {
        return new RxCallAdapterFactory(null, false);
    }

    /** 创建一个异步的，上游被观察者线程不受调控*/
    public static RxCallAdapterFactory createAsync() {
        return new RxCallAdapterFactory(null, true);
    }

    /** 指定线程，调整上游被观察者线程。*/
    public static RxCallAdapterFactory createOn(Scheduler scheduler) {
        // createOn always builds a synchronous factory, so the blocking execute runs on the given
        // scheduler's thread through subscribeOn.
        if (scheduler == null) throw new NullPointerException("scheduler == null");
        return new RxCallAdapterFactory(scheduler, false);
    }

    @Override
    public Converter<?> createConverter(Type returnType, Annotation[] annotations, ClientConfig config) {
        Class<?> rawType = TypeUtils.getRawType(returnType);

        // Completable has no type argument, so it is matched before the generic cast. It uses
        // Void.class as response type and turns the plain-body check on, so a failed API response
        // becomes an error.
        if (rawType == Completable.class) {
            return new RxResponseConverter(
                    Void.class, scheduler, isAsync, false, true, false, false, false, true);
        }

        boolean isFlowable = rawType == Flowable.class;
        boolean isSingle = rawType == Single.class;
        boolean isMaybe = rawType == Maybe.class;
        if (rawType != Observable.class && !isFlowable && !isSingle && !isMaybe) {
            return null;
        }

        // 获取泛型T,即T.class
        Type responseType = TypeUtils.getTypeArgument(0, (ParameterizedType) returnType);
        Class<?> rawResponseType = TypeUtils.getRawType(responseType);

        if (rawResponseType == MtopResponse.class) {
            // 普通mtop请求,返回MtopResponse
            return new RxResponseConverter(MtopResponse.class, scheduler, isAsync, false, false
                    , isFlowable, isSingle, isMaybe, false);
        }

        if (rawResponseType != d_2.class) {
            // Any other type is taken as the body: only API-success responses are emitted,
            // anything else results in an onError emission.
            return new RxResponseConverter(responseType, scheduler, isAsync, false, true
                    , isFlowable, isSingle, isMaybe, false);
        } else {
            // 返回泛型是d_2<?>, 就不走该拦截器
            return new RxResponseConverter(MtopResponse.class, scheduler, isAsync, true, false
                    , isFlowable, isSingle, isMaybe, false);
        }
    }
}
