/*
 * Download result code saying whether to auto-continue, delete, restart or continue.
 */
package com.pp.downloadx.interfaces;

public interface IDLCode {

    String getCodeName();

    boolean shouldAutoContinue();

    boolean shouldDelete();

    boolean shouldRestart();

    boolean shouldContinue();

}
