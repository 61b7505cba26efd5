package com.dravira.earlyaccess.im.listener;

import com.dravira.earlyaccess.interlayer.ag.IMException;

public interface ImListCallback<T> {

    void onData(T list, boolean hasMore, int nextCursor);

    void onError(IMException e);

    void onFinish();

}
