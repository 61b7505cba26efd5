/*
 * Reusable ObservableTransformers: one moves subscription work to the IO pool and delivery to the
 * Android main thread, and the other logs every notification under a given tag.
 */
package com.dravira.earlyaccess.logging.rx;

import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * One raw instance is shared for every T because it only switches threads and never touches
     * items.
     */
    private static final ObservableTransformer ioToMain = upstream -> upstream
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

    public static <T> ObservableTransformer<T, T> ioToMainTransformer(){
        return ioToMain;
    }

    public static <T> ObservableTransformer<T, T> logEach(String name){
        // doOnEach sees onNext, onError and onComplete alike.
        return upStream -> upStream.doOnEach(notification -> {
            AppLog.logNotice(name, "accept:"+ notification);
        });
    }
}
