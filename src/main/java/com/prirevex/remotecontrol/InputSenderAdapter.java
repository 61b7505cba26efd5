/*
 * Adapts Android key, motion, mouse and sensor input into calls on the native InputSender methods,
 * through a lazily created single instance. open clears the native state, initialises it with an
 * address and port, and starts a timer that resends the pressed-pointer bitmask every 200 ms while
 * it is non-zero. sendMotionEvent fills a shared static TouchEventData with coordinates scaled by
 * ten, sends it, and then updates that bitmask. close clears the native state and stops the timer.
 */
package com.prirevex.remotecontrol;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public final class InputSenderAdapter
{
    private static final String TAG = "InputSenderAdapter";
    /**
     * Bitmask of pressed pointer ids: bit n is set when pointer id n appears in a non-release
     * event.
     */
    private int points_status = 0;

    /**
     * Static buffers are reused for every motion event instead of allocating new ones per call.
     */
    private static TouchEventData touchData = new TouchEventData();
    private static MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
    private static InputSenderAdapter inputSenderAdapter = null;

    private static int counter = 0;

    private Timer mTimer;

    // 定时发送当前按下的点的状态
    private class PointStatusTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Zero means no pointer is marked as pressed, so nothing is sent on that tick.
            if (points_status != 0){
                InputSender.native_SendPointStatus(points_status);
            }
        }
    }

    public static InputSenderAdapter getInstance()
    {
        // The first call creates the instance; later calls return the same one.
        if (inputSenderAdapter != null)
        {
            return inputSenderAdapter;
        }
        else
        {
            inputSenderAdapter = new InputSenderAdapter();
        }
        return inputSenderAdapter;
    }

    private void setPointStatus(MotionEvent event){

        for (int i = 0 ; i < event.getPointerCount() ; i++)
        {
            event.getPointerCoords(i, pointerCoords);
            int pointer_id = event.getPointerId(i);
            // ACTION_MASK strips the pointer-index bits, so a POINTER_UP for any index matches
            // here.
            if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                    ||
                    (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP){

                points_status = points_status & (0 << pointer_id);
            } else {
                // Sets the bit for this pointer id, e.g. id 2 ORs in 0b100.
                points_status = points_status | (1 << pointer_id);
            }

        }
    }

    public void close(){
        // The native side is cleaned before the timer is stopped; mTimer is nulled so a later open
        // starts a fresh timer.
        InputSender.native_SendClean();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

    }

    public void open(String remoteAddr, int port)
    {
        // Clears any earlier native session before initialising a new one.
        InputSender.native_SendClean();
        Log.w(TAG, "remoteAddr:"+remoteAddr+", port:"+port);
        InputSender.native_SendInit(remoteAddr, port);

        // Cancelling the old timer keeps a repeated open from running two status tasks at once.
        if (mTimer != null){
            mTimer.cancel();
        }
        mTimer = new Timer();

        // Starts at once (delay 0) and repeats every 200 ms.
        mTimer.scheduleAtFixedRate(new PointStatusTimerTask(), 0, 200);

    }

    public int sendKeyEvent(KeyEvent event) {
        // Always returns 0; the native result is not passed on.
        InputSender.native_SendKeyEvent(event.getAction(),event.getKeyCode());
        return 0;
    }

    public int sendMotionEvent(MotionEvent event)
    {
        // Events with more than three pointers are dropped: nothing is sent and the status bitmask
        // is not updated.
        if(event.getPointerCount() > 3 ){
             return 0;
        }

        // Compares the whole action value, so a cancel is not forwarded and the bitmask stays as
        // it was.
        if (event.getAction() == MotionEvent.ACTION_CANCEL){
            return  0;
        }

        // Passes the raw action, which includes the pointer-index bits, plus the screen maxima
        // from InputSenderConfig.
        touchData.setTouchEventData(event.getAction(), event.getPointerCount(), event.getActionIndex(), InputSenderConfig.SCREEN_MAX_X,InputSenderConfig.SCREEN_MAX_Y);
        int i;
        for ( i = 0 ; i < event.getPointerCount() ; i++)
        {
            event.getPointerCoords(i, pointerCoords);

            // Negative coordinates are clamped to 0 before scaling.
            pointerCoords.x = pointerCoords.x < 0 ? 0: pointerCoords.x;
            pointerCoords.y = pointerCoords.y < 0 ? 0: pointerCoords.y;

            // Scales by ten and truncates, e.g. x = 123.45 becomes 1234.
            int x = (int)(pointerCoords.x * 10);
            int y = (int)(pointerCoords.y * 10);
            // The remaining per-point fields are sent as zero.
            touchData.setOnePoint(i, x, y, event.getPointerId(i), 0, 0, 0, 0, 0, 0);
        }


        InputSender.native_SendTouchEvent(touchData);
        // The bitmask is updated only after the touch event has been sent.
        setPointStatus(event);

        return 0;
    }

    public int sendMouseEvent(int mouse_button,int x,int y){
        InputSender.native_SendMouseEvent(mouse_button,x,y);
        return 0;
    }

    public int sendSensorEvent(SensorEventData event){

        // Remaps the axes: x is the negated second value, y the first and z the third, each times
        // 10000 and truncated; e.g. values[1] = 0.5 gives x = -5000.
        int value_x = (int)(0 - event.values[1] * 10000);
        int value_y = (int)(event.values[0] * 10000);
        int value_z = (int)(event.values[2] * 10000);

        InputSender.native_SendSensorEvent(event.type, value_x,value_y,value_z,event.accuracy );

        return 0;
    }
}
