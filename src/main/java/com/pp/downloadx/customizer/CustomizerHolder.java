/*
 * Process-wide singleton that forwards every customizer lookup to one CustomizerMaker installed
 * through init. impl() returns the instance that the nested holder class creates on first use.
 * init must run before any customizer getter, otherwise customizerMaker() throws. Only the first
 * non-null maker passed to init is kept, so later init calls have no effect. Each getter returns
 * whatever the stored maker returns, including the defaults that maker creates lazily.
 */
package com.pp.downloadx.customizer;

import com.pp.downloadx.customizer.interfaces.IApkSecurityCustomizer;
import com.pp.downloadx.customizer.interfaces.ICommonCustomizer;
import com.pp.downloadx.customizer.interfaces.IConnectCustomizer;
import com.pp.downloadx.customizer.interfaces.ICustomizerMaker;
import com.pp.downloadx.customizer.interfaces.IDataBaseCustomizer;
import com.pp.downloadx.customizer.interfaces.IDownloadCustomizer;
import com.pp.downloadx.customizer.interfaces.IErrorMonitorCustomizer;
import com.pp.downloadx.customizer.interfaces.IHttpDnsCustomizer;
import com.pp.downloadx.customizer.interfaces.IStatMonitorCustomizer;
import com.pp.downloadx.customizer.interfaces.ITaskInfoCustomizer;

/**
 * Task Customizer. e.g.
 * 1.CommonCustomizer 2.DownloadCustomizer 3.ConnectCustomizer
 * <p>
 * 4.TaskInfoCustomizer
 */
public class CustomizerHolder implements ICustomizerMaker {

    private static final String TAG = "CustomizerHolder";

    private CustomizerMaker mCustomizerMaker;

    /**
     * Returns the single instance; the holder class is loaded, and the instance built, on the
     * first call.
     */
    public static CustomizerHolder impl() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * JVM class initialization guarantees that INSTANCE is created once, on first access to this
     * nested class.
     */
    private static final class InstanceHolder {

        private static final CustomizerHolder INSTANCE = new CustomizerHolder();
    }


    /**
     * @see #init(CustomizerMaker)
     */
    private ICustomizerMaker customizerMaker() {
        // Reads the field once into a local so the null check and the return see the same
        // reference.
        CustomizerMaker maker = mCustomizerMaker;
        if (maker == null) {
            // Thrown as IllegalArgumentException, not IllegalStateException, when init has not yet
            // supplied a maker.
            throw new IllegalArgumentException("Have to call init() before.");
        }

        return maker;
    }

    @Override
    public ICommonCustomizer commonCustomizer() {
        return customizerMaker().commonCustomizer();
    }

    @Override
    public IApkSecurityCustomizer apkSecurityCustomizer() {
        return customizerMaker().apkSecurityCustomizer();
    }

    @Override
    public IConnectCustomizer connectCustomizer() {
        return customizerMaker().connectCustomizer();
    }

    @Override
    public IDataBaseCustomizer dataBaseCustomizer() {
        return customizerMaker().dataBaseCustomizer();
    }

    @Override
    public IDownloadCustomizer downloadCustomizer() {
        return customizerMaker().downloadCustomizer();
    }

    @Override
    public IErrorMonitorCustomizer errorMonitorCustomizer() {
        return customizerMaker().errorMonitorCustomizer();
    }

    @Override
    public IHttpDnsCustomizer httpDnsCustomizer() {
        return customizerMaker().httpDnsCustomizer();
    }

    @Override
    public IStatMonitorCustomizer statMonitorCustomizer() {
        return customizerMaker().statMonitorCustomizer();
    }

    @Override
    public ITaskInfoCustomizer taskInfoCustomizer() {
        return customizerMaker().taskInfoCustomizer();
    }


    /**
     * Installs the maker behind every getter; a null argument is rejected with
     * IllegalArgumentException.
     */
    public void init(CustomizerMaker customizerMaker) {
        if (customizerMaker == null) {
            throw new IllegalArgumentException("CustomizerMaker is null");
        }

        // The first successful call wins: a second maker, e.g. one built with a different connect
        // customizer, is silently ignored.
        if (this.mCustomizerMaker == null) {
            this.mCustomizerMaker = customizerMaker;
        }
    }
}
