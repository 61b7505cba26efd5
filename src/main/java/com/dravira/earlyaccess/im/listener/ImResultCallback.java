package com.dravira.earlyaccess.im.listener;

import com.dravira.earlyaccess.interlayer.ag.IMException;

public interface ImResultCallback<T> {

    void onSuccess(T data);

    void onError(IMException e);

}
