package com.dravira.earlyaccess.im.listener;

import com.dravira.earlyaccess.interlayer.ag.IMException;

public class ImListCallbackAdapter<T> implements ImListCallback<T> {

    @Override
    public void onData(T data, boolean hasMore, int nextCursor) {
    }

    @Override
    public void onError(IMException e) {
    }

    @Override
    public void onFinish() {
    }
}
