/*
 * Loads the native library and bridges both directions. The native side calls native_notify with a
 * message type, text and float. The switch maps each known type to an info code (8xxxx) or an
 * error code (8xxx) and passes it to the registered game; types with no case are only logged.
 * Errors always go out with the flag false. The native declarations cover a channel addressed by a
 * long handle: creation from video settings, start, pause, resume and release, quality and video
 * size, reading video and audio into ByteBuffers, and sending commands, strings, audio and
 * controller input.
 */
package com.renlaro.sdk;

import im.sdk.log.Logger;

import java.nio.ByteBuffer;

public class JniBridge {
    /**
     * Message types sent by the native layer; each case in native_notify depends on these values
     * matching the native side.
     */
    private static final int MSG_SERVER_KICK_OUT = 4;
    private static final int MSG_APP_FORCETOQUIT = 6;
    private static final int MSG_GAME_CONNECTION_FAILS = 5;
    private static final int MSG_GAME_ACCOUNTVERIFICATIONFAILS = 8;
    private static final int MSG_GAME_STARTGAMEFAILS = 9;
    private static final int MSG_GAME_RECONNECTING = 10;
    private static final int MSG_GAME_RECONNECT_SUCCESS = 11;
    private static final int MSG_GAME_RECONNECT_FAILS = 12;
    private static final int MSG_GAME_SET_QUALITY_SUCCESS = 14;
    private static final int MSG_GAME_SET_QUALITY_FAIL = 15;
    private static final int MSG_GAME_CGSP_PROTOCOL_FAIL = 16;

    private static final int MSG_GAME_RECEIVE_FIRST_FRAME = 7;

    private static final int MSG_GAME_RESUMED = 18;
    private static final int MSG_GAME_NET_SPEED = 19;
    private static final int MSG_GAME_DROP_FRAMES = 20;
    private static final int MSG_CONNECT_DATA_FAILS = 21;

    private static final int MSG_RECONNECT_DATA_FAILS = 22;
    private static final int MSG_NAKED_PROTOCOL_SUCCESS = 23;

    private static final int MSG_SETUP_SUCCESS = 24;
    private static final int MSG_SETUP_RECONNECT_SUCCESS = 25;
    private static final int MSG_SERVER_GET_SAVE_DATA_FAIL = 26;

    private static final int MSG_GAME_CONNECT_SUCCESS = 27;
    private static final int GAME_TAKE_CONTROL_BACK_FAIL = 28;
    private static final int GAME_TAKE_CONTROL_BACK_SUCCESS = 29;
    private static final int MSG_GAME_STATUS_CHANGE = 30;
    private static final int MSG_OPEN_IME = 31;
    private static final int MSG_CLOSE_IME = 32;
    private static final int MSG_OPEN_MOUSE_CURSOR = 33;
    private static final int MSG_CLOSE_MOUSE_CURSOR = 34;
    private static final int MSG_OPEN_WEB = 35;
    private static final int MSG_SEND_STRING_FAIL = 36;

    /**
     * Kick-out text that marks the host quitting; it is reported as info rather than as an error.
     */
    private static final String SERVER_KICK_OUT_CODE_HOST_QUIT = "415";

    static {
        // Runs when the class is first used, before any native method here can be called.
        System.loadLibrary("ttgcore");
    }

    /**
     * Most info codes carry the float boxed as a Float, and codes 80008, 80009, 80011, 80014,
     * 80015 and 80033 carry null.
     */
    public static void native_notify(int msg, String info, float value) {
        Logger.log("JniBridge Message, type from core layer: " + msg + " " + info);
        switch (msg) {
            case MSG_GAME_ACCOUNTVERIFICATIONFAILS:
                onError(8008, info);
                break;
            case MSG_GAME_STARTGAMEFAILS:
                onError(8009, info);
                break;
            case MSG_GAME_RECONNECTING:
                onInfo(80008, info, null);
                break;
            case MSG_GAME_RECONNECT_SUCCESS:
                onInfo(80009, info, null);
                break;
            case MSG_GAME_RECONNECT_FAILS:
                onError(8011, info);
                break;
            case MSG_GAME_SET_QUALITY_SUCCESS:
                onInfo(80011, info, null);
                break;
            case MSG_GAME_SET_QUALITY_FAIL:
                onInfo(80015, info, null);
                break;
            case MSG_GAME_CGSP_PROTOCOL_FAIL:
                onError(8012, info);
                break;
            case MSG_GAME_RESUMED:
                onInfo(80014, info, null);
                break;
            case MSG_GAME_RECEIVE_FIRST_FRAME:
                onInfo(80033, info, null);
                break;
            case MSG_SERVER_KICK_OUT:
                // Calling equals on the constant also handles a null info; any text other than the
                // host-quit code becomes error 8019.
                if (SERVER_KICK_OUT_CODE_HOST_QUIT.equals(info)) {
                    onInfo(80025, null, null);
                } else {
                    onError(8019, info);
                }
                break;
            case MSG_APP_FORCETOQUIT:
                onError(8007, info);
                break;
            case MSG_GAME_CONNECTION_FAILS:
                onError(8006, info);
                break;
            case MSG_GAME_NET_SPEED:
                onInfo(80002, info, value);
                break;
            case MSG_GAME_DROP_FRAMES:
                onInfo(80007, info, value);
                break;
            case MSG_CONNECT_DATA_FAILS:
                onError(8016, info);
                break;
            case MSG_RECONNECT_DATA_FAILS:
                onError(8017, info);
                break;
            case MSG_NAKED_PROTOCOL_SUCCESS:
                onInfo(80016, info, value);
                break;
            case MSG_SETUP_SUCCESS:
                onInfo(80017, info, value);
                break;
            case MSG_SETUP_RECONNECT_SUCCESS:
                onInfo(80018, info, value);
                break;
            case MSG_SERVER_GET_SAVE_DATA_FAIL:
                onError(8018, info);
                break;
            case MSG_GAME_CONNECT_SUCCESS:
                // Sent as a Boolean: a value of exactly 1.0 gives true, and any other value gives
                // false.
                onInfo(80021, info, value == 1);
                break;
            case GAME_TAKE_CONTROL_BACK_FAIL:
                onInfo(80022, info, value);
                break;
            case GAME_TAKE_CONTROL_BACK_SUCCESS:
                onInfo(80023, info, value);
                break;
            case MSG_GAME_STATUS_CHANGE:
                onInfo(80026, info, value);
                break;
            case MSG_OPEN_IME:
                onInfo(80027, info, value);
                break;
            case MSG_CLOSE_IME:
                onInfo(80028, info, value);
                break;
            case MSG_OPEN_MOUSE_CURSOR:
                onInfo(80030, info, value);
                break;
            case MSG_CLOSE_MOUSE_CURSOR:
                onInfo(80031, info, value);
                break;
            case MSG_OPEN_WEB:
                onInfo(80029, info, value);
                break;
            case MSG_SEND_STRING_FAIL:
                onInfo(80032, info, value);
                break;
        }
    }

    /**
     * Every error raised by native_notify goes through here with the flag fixed at false.
     */
    private static void onError(int errorCode, String message) {
        onError(false, errorCode, message);
    }

    private static void onInfo(int what, String message, Object value) {
        Logger.d("JniBridge onInfo: infoCode:" + what + ", msg:" + message + ", value:" + value);
        // GameSdkImpl drops this when no session exists.
        GameHolder.getGame().notifyInfo(what, message, value);
    }

    private static void onError(boolean playable, int errorCode, String message) {
        Logger.d("JniBridge onError: errorCode:" + errorCode + " errorMsg:" + message + " playable:" + playable);
        // The flag becomes GameCore's syncCallback argument.
        GameHolder.getGame().notifyError(playable, errorCode, message);
    }

    public static native void sendCmd(long nativeHandler, String cmd);

    public static native void sendString(long nativeHandler, String text);

    public static native void rc_push_audio_frame(long nativeHandle, byte[] frame, int size, long timestamp);

    public static native void rc_input(long nativeHandle, int inputType, int code, int x, int y, int action);

    public static native void resume(long nativeHandle);

    public static native void pause(long nativeHandle);

    /**
     * The only native method here that returns a long; the channel methods that follow take a long
     * handle first.
     */
    public static native long createChannelManager(int width, int height, int fps, String ssh_pubkey, long salt, int resid, int pn, int captureFps, int akb, String data);

    public static native void release(long nativeHandle);

    public static native int getVideoWidth(long nativeHandle);

    public static native int getVideoHeight(long nativeHandle);

    public static native void start(long nativeHandle, String websocketUrl, int rs1, String rs2, int rtpPort, boolean h265);

    public static native void enableLog(boolean enable);

    public static native int takeControlBack(long nativeHandle);

    public static native int setQuality(long nativeHandle, int width, int height);

    public static native int readVideoData(long nativeHandle, ByteBuffer byteBuffer);

    public static native int readAudioData(long nativeHandle, ByteBuffer byteBuffer);

    public static native void rcInputLeftAxis(long channelHandle, int xAxis, int yAxis);

    public static native void rcInputRightAxis(long channelHandle, int xAxis, int yAxis);

    public static native void rcInputMouse(long channelHandle, int x, int y);

    public static native void rcInputCode(long channelHandle, int data1, int data2);

    public static native void rcInputMouseCode(long channelHandle, int event, int x, int y, int data2);
}
