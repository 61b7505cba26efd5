package im.kit.sdk.chat.result;

/**
 * Answer of an asynchronous call that has no error path of its own: a failure arrives as a null
 * result.
 */
public interface ResultListener<T> {

    void onResult(T result);
}
