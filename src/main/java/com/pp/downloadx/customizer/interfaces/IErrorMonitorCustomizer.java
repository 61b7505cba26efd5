/*
 * Host callback for reacting when the download code reports running out of memory.
 */
package com.pp.downloadx.customizer.interfaces;

public interface IErrorMonitorCustomizer {
    /**
     * 发生oom时回调
     */
    void onOutOfMemory();
}
