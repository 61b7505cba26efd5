package im.draft.callback;

/**
 * Delivers one value on success, or an error code and message.
 */
public interface ValueCallback2<T> {

    /**
     * 成功返回结果
     *
     * @param value 结果对象
     */
    void accept(T value);


    void onError(int code, String message, Object... args);
}
