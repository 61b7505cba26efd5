package im.draft.callback;

/**
 * Result of an operation without a value; onError carries a code, a message and extra arguments.
 */
public interface Callback {

    /**
     * 成功完成
     */
    void onSuccess();

    /**
     * 失败
     *
     * @param code    错误码
     * @param message 错误提示
     * @param args    其他参数
     */
    void onError(int code, String message, Object... args);
}
