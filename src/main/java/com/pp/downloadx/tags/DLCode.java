package com.pp.downloadx.tags;

import com.pp.downloadx.interfaces.IDLCode;

/**
 * The engine's result codes. A task stores the constant's name as its dlCode.
 */
public enum DLCode implements IDLCode {
    NONE(false, false),
    /** no network at all */
    NO_NETWORK(true, false),
    /** the task is wifi-only and the device is on a mobile network */
    MOBILE_NETWORK(true, false),
    /** the connection failed or broke off more often than the task's retry count */
    NET_ERR(true, false),
    /** the server answered with an error status, or with another range than the one asked for */
    HTTP_ERR(false, false),
    URL_ERR(false, false),
    NO_SDCARD(false, false),
    NO_SPACE(false, false),
    FILE_CREATE(false, false),
    FILE_ERR(false, false),
    /** the temp file is gone, so what was downloaded is lost */
    FILE_LOST(false, true),
    /** the finished file failed its check: the server sent something else than the resource */
    HTTP_REPLACE(false, true),
    /** the service process died while the task ran */
    PROCESS_CRASH(false, false),
    DB_ERR(false, false);

    private final boolean autoContinue;
    private final boolean restart;

    DLCode(boolean autoContinue, boolean restart) {
        this.autoContinue = autoContinue;
        this.restart = restart;
    }

    @Override
    public String getCodeName() {
        return name();
    }

    /**
     * True for network failures: the task goes on by itself once a usable network is back.
     */
    @Override
    public boolean shouldAutoContinue() {
        return autoContinue;
    }

    /**
     * True when the downloaded data can't be used, so it is dropped before the next start.
     */
    @Override
    public boolean shouldDelete() {
        return restart;
    }

    @Override
    public boolean shouldRestart() {
        return restart;
    }

    /**
     * True when the next start may continue from the bytes already downloaded.
     */
    @Override
    public boolean shouldContinue() {
        return !restart;
    }
}
