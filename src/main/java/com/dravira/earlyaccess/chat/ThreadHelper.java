package com.dravira.earlyaccess.chat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.UiThread;

/**
 * 线程辅助类
 */
public class ThreadHelper {
    //主线程的 handler
    private static Handler mainHandler;
    //work 线程的 handler
    private static Handler workHandler;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getWorkHandler() {
        return workHandler;
    }

    /**
     * The main handler binds to the main Looper, so the first call may run on any thread.
     * The null check keeps the work thread from starting twice.
     */
    @UiThread
    public static synchronized void initHandlers() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            HandlerThread workThread = new HandlerThread("workHandler");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
    }

    /**
     * 统一的工作线程
     */
    public static void postWork(Runnable r) {
        // Calls initHandlers so posting works even before ChatFacade.init; postWorkDeferred posts
        // the same way.
        initHandlers();
        workHandler.post(r);
    }

    public static void postWorkDeferred(Runnable r) {
        initHandlers();
        workHandler.post(r);
    }


}
