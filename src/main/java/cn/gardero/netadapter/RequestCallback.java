package cn.gardero.netadapter;

/**
 * Gets the whole answer of a cs/app call, successful or not (isSuccess()).
 */
public interface RequestCallback {
    void onResponse(ApiResponse response);
}
