package cn.gardero.im.channel.engine;

import android.os.Looper;

import cn.gardero.im.channel.exception.ChannelException;

import java.util.Comparator;

/**
 * The pending result of a publish. Status: 0 sending, 2 acked, 3 answered, 4 failed on the way
 * up, 5 timed out, 6 dropped on logout. A publish waits for its Response only when someone has
 * set a callback; the callback runs on the main thread when the publish was made there.
 */
public class PacketFuture {

    /**
     * Oldest send first, so resends go out in the order the publishes were made.
     */
    public static final Comparator<PacketFuture> COMPARATOR = new Comparator<PacketFuture>() {
        @Override
        public int compare(PacketFuture a, PacketFuture b) {
            int bySendTime = Long.compare(a.sendTime, b.sendTime);
            return bySendTime != 0 ? bySendTime : String.valueOf(a.traceId).compareTo(String.valueOf(b.traceId));
        }
    };

    private String traceId;
    private PublishMessage message;
    private volatile long sendTime;
    private volatile int resendCount;
    private volatile int status;
    private volatile Ack ack;
    private volatile Response response;
    private volatile ChannelException exception;
    private volatile Callback callback;
    private final boolean callbackOnMainThread = Looper.myLooper() == Looper.getMainLooper();

    public static PacketFuture fromPacket(Packet packet) {
        PacketFuture future = new PacketFuture();
        future.traceId = packet.getTraceId();
        if (packet.getBody() instanceof PublishMessage) {
            future.message = (PublishMessage) packet.getBody();
        }
        return future;
    }

    /**
     * Tells the future's callback about the given status; statuses below 2 are not final.
     */
    public static void notifyStatus(PacketFuture future, int status) {
        Callback callback = future.callback;
        if (callback == null) {
            return;
        }
        if (status == 2) {
            callback.onAck(future, future.ack);
        } else if (status == 3) {
            callback.onResponse(future, future.response);
        } else if (status >= 4) {
            callback.onError(future, future.exception);
        }
    }

    /**
     * A callback set after the future has already moved on is told the current status at once.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
        if (status >= 2) {
            notifyStatus(this, status);
        }
    }

    /**
     * Makes this future (handed out before the publish could be made) follow the real one.
     */
    public void attach(PacketFuture real) {
        traceId = real.traceId;
        message = real.message;
        sendTime = real.sendTime;
        real.setCallback(new Callback() {
            @Override
            public void onResponse(PacketFuture future, Response response) {
                follow(future);
            }

            @Override
            public void onAck(PacketFuture future, Ack ack) {
                follow(future);
            }

            @Override
            public void onError(PacketFuture future, ChannelException ex) {
                follow(future);
            }
        });
    }

    private void follow(PacketFuture real) {
        ack = real.ack;
        response = real.response;
        exception = real.exception;
        status = real.status;
        notifyStatus(this, status);
    }

    public boolean isWaitingResponse() {
        return callback != null;
    }

    public boolean isCallbackOnMainThread() {
        return callbackOnMainThread;
    }

    public String getTraceId() {
        return traceId;
    }

    public PublishMessage getMessage() {
        return message;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getResendCount() {
        return resendCount;
    }

    public void setResendCount(int resendCount) {
        this.resendCount = resendCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAck(Ack ack) {
        this.ack = ack;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public void setException(ChannelException exception) {
        this.exception = exception;
    }

    public interface Callback {
        void onResponse(PacketFuture future, Response response);

        void onAck(PacketFuture future, Ack ack);

        void onError(PacketFuture future, ChannelException ex);
    }
}
