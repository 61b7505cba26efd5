package com.renlaro.network;

/**
 * Answer of a cloud-game server call, delivered on the main thread.
 */
public interface ApiCallback<T> {
    void onSuccess(T data);

    void onFailure(int errorCode, String errorMessage);
}
