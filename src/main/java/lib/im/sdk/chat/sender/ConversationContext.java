package lib.im.sdk.chat.sender;

/**
 * Error codes the chat SDK reports itself (not from the server).
 */
public enum ConversationContext {
    INVALID_APP_UID(5001401, "invalid appUid"),
    INVALID_ARGUMENT(5001403, "invalid argument"),
    MESSAGE_NOT_FOUND(5001404, "message not found: "),
    NOT_SUPPORTED(5001406, "message not supported"),
    FREQUENCY_LIMIT(5001429, "send frequency limit reached");

    private final int code;
    private final String message;

    ConversationContext(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
