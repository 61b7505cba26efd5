/*
 * Declares the native calls into the "input_sender" library that open, feed and clean an input
 * stream to a remote address and port. Each call returns an int, and the library is loaded when
 * the class is initialised.
 */
package com.prirevex.remotecontrol;

public class InputSender {
    private static final String TAG = "InputSender";

    public static native int native_SendInit(String remoteAddr,int port);
    public static native int native_SendTouchEvent(TouchEventData touchEventData);
    public static native int native_SendKeyEvent(int keyAction,int keyCode);
    public static native int native_SendMouseEvent(int mouseStatus,int x,int y);
    public static native int native_SendSensorEvent(int type, int valueX, int valueY, int valueZ, int accuracy);
    public static native int native_SendClean();
    public static native int native_SendPointStatus(int status);

    static{
        try
        {
            // Loading happens in the static initialiser, so it runs before the first native method
            // is invoked.
            System.loadLibrary("input_sender");
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
