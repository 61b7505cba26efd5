package im.kit.callback;

/**
 * Answer of an asynchronous call: the value on success, or an error code and message.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(String code, String message);
}
