/*
 * No-op error monitor: out-of-memory reports are received and ignored.
 */
package com.pp.downloadx.customizer;

import com.pp.downloadx.customizer.interfaces.IErrorMonitorCustomizer;

public class DefaultErrorMonitorCustomizer implements IErrorMonitorCustomizer {

    @Override
    public void onOutOfMemory() {
        ;
    }
}
