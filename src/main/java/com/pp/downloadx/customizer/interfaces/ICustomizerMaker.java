/*
 * Single factory the download code asks for each customizer, with one getter per concern, so a
 * host app changes behavior by returning its own implementations.
 */
package com.pp.downloadx.customizer.interfaces;

/**
 * 高级 制造业，按照自己的喜好制造各种类
 */
public interface ICustomizerMaker {

    ITaskInfoCustomizer taskInfoCustomizer();

    IConnectCustomizer connectCustomizer();

    IDataBaseCustomizer dataBaseCustomizer();

    IApkSecurityCustomizer apkSecurityCustomizer();

    ICommonCustomizer commonCustomizer();

    IDownloadCustomizer downloadCustomizer();

    IHttpDnsCustomizer httpDnsCustomizer();

    IErrorMonitorCustomizer errorMonitorCustomizer();

    IStatMonitorCustomizer statMonitorCustomizer();
}
