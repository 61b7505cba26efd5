/*
 * Idle-input contract: onTouch reports user input, and start begins monitoring.
 */
package com.dravira.earlyaccess.module.cloudgame.gaming;

public interface TouchTracker {

    void onTouch();

    void start();

}
