/*
 * Default logging settings: printing and saving logs are both off, and the log directory is placed
 * under the external storage root.
 */
package com.pp.downloadx.customizer;

import com.pp.downloadx.customizer.interfaces.ICommonCustomizer;
import com.pp.downloadx.util.StorageUtils;

import java.io.File;

public class DefaultCommonCustomizer implements ICommonCustomizer {

    @Override
    public boolean isPrintLog() {
        return false;
    }

    @Override
    public boolean isSaveLog() {
        return false;
    }

    @Override
    public String savedLogPathDir() {
        // Builds <external root>/downloadX/logger, with File.separator between the parts.
        return StorageUtils.getExternalStorageRoot()
                 + File.separator + "downloadX" + File.separator+"logger";
    }
}
