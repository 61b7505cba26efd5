/*
 * Holds the nine customizers the download code asks for; it is built through Builder and handed to
 * CustomizerHolder.init. The builder writes directly into the single CustomizerMaker it created,
 * and build() returns that same object, so setters called after build() still change it. Each
 * getter returns the injected customizer. If none was set, or null was set, it creates the
 * matching Default implementation on the first call and keeps it. Seven getters guard that
 * creation with double-checked locking on the class object; commonCustomizer and httpDnsCustomizer
 * check and assign without a lock.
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
 * Customizer ability to create.
 */
public class CustomizerMaker implements ICustomizerMaker {


    /**
     * Null until the builder sets it or commonCustomizer() first runs; the same holds for every
     * customizer field below.
     */
    private ICommonCustomizer commonCustomizer;


    private IApkSecurityCustomizer apkSecurityCustomizer;
    private IConnectCustomizer connectCustomizer;
    private IDataBaseCustomizer dataBaseCustomizer;
    private IDownloadCustomizer downloadCustomizer;
    private IErrorMonitorCustomizer errorMonitorCustomizer;
    private IHttpDnsCustomizer httpDnsCustomizer;
    private IStatMonitorCustomizer statMonitorCustomizer;
    private ITaskInfoCustomizer taskInfoCustomizer;

    /**
     * Private so that instances come only from create().build().
     */
    private CustomizerMaker() {
    }

    /**
     * Each call starts a new builder wrapping a fresh CustomizerMaker.
     */
    public static Builder create() {
        return new Builder();
    }

    @Override
    public ICommonCustomizer commonCustomizer() {
        // Created without the class lock that most getters below take.
        if (commonCustomizer == null) {
            commonCustomizer = new DefaultCommonCustomizer();
        }
        return commonCustomizer;
    }

    @Override
    public IApkSecurityCustomizer apkSecurityCustomizer() {
        if (apkSecurityCustomizer == null) {
            // A second null check inside the lock means at most one default is created. The lock
            // is on CustomizerMaker.class, so all instances and all seven locked getters share it.
            synchronized (CustomizerMaker.class) {
                if (apkSecurityCustomizer == null) {
                    apkSecurityCustomizer = new DefaultApkSecurityCustomizer();
                }
            }
        }
        return apkSecurityCustomizer;
    }

    @Override
    public IConnectCustomizer connectCustomizer() {
        if (connectCustomizer == null) {
            synchronized (CustomizerMaker.class) {
                if (connectCustomizer == null) {
                    connectCustomizer = new DefaultConnectCustomizer();
                }
            }
        }
        return connectCustomizer;
    }

    @Override
    public IDataBaseCustomizer dataBaseCustomizer() {
        if (dataBaseCustomizer == null) {
            synchronized (CustomizerMaker.class) {
                if (dataBaseCustomizer == null) {
                    dataBaseCustomizer = new DefaultDataBaseCustomizer();
                }
            }
        }
        return dataBaseCustomizer;
    }

    @Override
    public IDownloadCustomizer downloadCustomizer() {
        if (downloadCustomizer == null) {
            synchronized (CustomizerMaker.class) {
                if (downloadCustomizer == null) {
                    downloadCustomizer = new DefaultDownloadCustomizer();
                }
            }
        }
        return downloadCustomizer;
    }

    @Override
    public IErrorMonitorCustomizer errorMonitorCustomizer() {
        if (errorMonitorCustomizer == null) {
            synchronized (CustomizerMaker.class) {
                if (errorMonitorCustomizer == null) {
                    errorMonitorCustomizer = new DefaultErrorMonitorCustomizer();
                }
            }
        }
        return errorMonitorCustomizer;
    }

    @Override
    public IHttpDnsCustomizer httpDnsCustomizer() {
        if (httpDnsCustomizer == null) {
            // Like commonCustomizer(), creates the default without taking the class lock.
            httpDnsCustomizer = new DefaultHttpDnsCustomizer();
        }
        return httpDnsCustomizer;
    }

    @Override
    public IStatMonitorCustomizer statMonitorCustomizer() {
        if (statMonitorCustomizer == null) {
            synchronized (CustomizerMaker.class) {
                if (statMonitorCustomizer == null) {
                    statMonitorCustomizer = new DefaultStatMonitorCustomizer();
                }
            }
        }
        return statMonitorCustomizer;
    }

    @Override
    public ITaskInfoCustomizer taskInfoCustomizer() {
        if (taskInfoCustomizer == null) {
            synchronized (CustomizerMaker.class) {
                if (taskInfoCustomizer == null) {
                    taskInfoCustomizer = new DefaultTaskInfoCustomizer();
                }
            }
        }
        return taskInfoCustomizer;
    }


    /**
     * Fluent builder; every setter writes straight into the wrapped CustomizerMaker and returns
     * this for chaining.
     */
    public static class Builder {

        private CustomizerMaker mCustomizerMaker;

        private Builder() {
            mCustomizerMaker = new CustomizerMaker();
        }

        /**
         * Returns the wrapped object itself; calling build() twice yields the same instance.
         */
        public CustomizerMaker build() {
            return mCustomizerMaker;
        }

        /**
         * Passing null here leaves commonCustomizer() to fall back to DefaultCommonCustomizer on
         * first use.
         */
        public Builder serCommonCustomizer(ICommonCustomizer customizer) {
            mCustomizerMaker.commonCustomizer = customizer;
            return this;
        }

        public Builder setApkSecurityCustomizer(IApkSecurityCustomizer customizer) {
            mCustomizerMaker.apkSecurityCustomizer = customizer;
            return this;
        }

        public Builder setConnectCustomizer(IConnectCustomizer customizer) {
            mCustomizerMaker.connectCustomizer = customizer;
            return this;
        }

        public Builder setDataBaseCustomizer(IDataBaseCustomizer customizer) {
            mCustomizerMaker.dataBaseCustomizer = customizer;
            return this;
        }

        public Builder setDownloadCustomizer(IDownloadCustomizer customizer) {
            mCustomizerMaker.downloadCustomizer = customizer;
            return this;
        }

        public Builder setErrorMonitorCustomizer(IErrorMonitorCustomizer customizer) {
            mCustomizerMaker.errorMonitorCustomizer = customizer;
            return this;
        }

        public Builder setHttpDnsCustomizer(IHttpDnsCustomizer customizer) {
            mCustomizerMaker.httpDnsCustomizer = customizer;
            return this;
        }

        public Builder setStatMonitorCustomizer(IStatMonitorCustomizer customizer) {
            mCustomizerMaker.statMonitorCustomizer = customizer;
            return this;
        }

        public Builder setTaskInfoCustomizer(ITaskInfoCustomizer customizer) {
            mCustomizerMaker.taskInfoCustomizer = customizer;
            return this;
        }
    }
}
