package cn.gardero.im.channel.exception;

/**
 * An error of the long connection, with a code and the name of the pipeline handler it came from.
 */
public class ChannelException extends Exception {
    private final int code;
    private String handlerName;

    public ChannelException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ChannelException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Wraps a cause; a ChannelException cause passes on its code and handler.
     */
    public ChannelException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
        if (cause instanceof ChannelException) {
            this.code = ((ChannelException) cause).code;
            this.handlerName = ((ChannelException) cause).handlerName;
        } else {
            this.code = 1;
        }
    }

    public int getCode() {
        return code;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public ChannelException setHandlerName(String handlerName) {
        this.handlerName = handlerName;
        return this;
    }
}
