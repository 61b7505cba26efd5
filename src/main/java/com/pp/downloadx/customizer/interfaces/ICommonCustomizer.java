package com.pp.downloadx.customizer.interfaces;

/**
 * Logging switches; savedLogPathDir only matters when isSaveLog returns true.
 */
public interface ICommonCustomizer {

    /**
     * 是否打印Log
     * @return true：打印；false:不打印
     */
    boolean isPrintLog();

    /**
     * 是否保存Log到文件
     * @return true：保存；false:不保存
     */
    boolean isSaveLog();

    /**
     * 获取保存Log的文件目录
     */
    String savedLogPathDir();
}
