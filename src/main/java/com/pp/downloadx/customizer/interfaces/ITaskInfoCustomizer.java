/*
 * Bridges the core task record and the host's own task type: it creates, updates and converts
 * business task objects, builds unique ids, serializes extra attributes, and supplies default
 * names and save paths.
 */
package com.pp.downloadx.customizer.interfaces;

import android.os.Bundle;

import com.pp.downloadx.interfaces.IDBaseInfo;
import com.pp.downloadx.interfaces.IDLCode;
import com.pp.downloadx.interfaces.IDTaskInfo;

/**
 * BusinessDTaskInfo is the host's IDTaskInfo subtype returned by the create and convert methods.
 */
public interface ITaskInfoCustomizer<BusinessDTaskInfo extends IDTaskInfo> {

    /**
     * 生成有用的业务层
     */
    BusinessDTaskInfo createBusinessInfo(IDBaseInfo baseInfo);

    /**
     * 初始化新的...
     */
    void updateBusinessInfo(BusinessDTaskInfo businessInfo, IDTaskInfo from);

    BusinessDTaskInfo transToBusinessInfo(IDTaskInfo dTaskInfo);

    IDLCode transToBusinessCode(IDTaskInfo dTaskInfo);

    /**
     * Must read the format parseMoreAttr2String writes, since the extra attributes round-trip
     * through a string.
     */
    Bundle parseMoreAttr2Bundle(String moreAttr);

    String parseMoreAttr2String(Bundle moreAttr);

    /**************************************  设定默认的文件名、存放地址*********************/

    String defaultShowName(String url);

    /**
     * 默认 文件下载路径目录
     */
    String downloadFileSaveDir();

    /**
     * 默认的本地存放路径
     */
    String defaultFilePath(String showName);

    String defaultTempFilePath(String fileName);

    /**
     * 业务产生的UniqueID
     */
    String createUniqueID(IDBaseInfo baseInfo);

    String transToResType(IDTaskInfo taskInfo, String asPreResType, String defPreResType);
}
