/*
 * Supplies the download engine with this app's rules for NBTaskInfo tasks: where files are saved,
 * how the file name, final path and temp path follow from a URL, how an engine record is copied
 * into an NBTaskInfo, how a unique ID is hashed, and how extra attributes travel between a Bundle
 * and a JSON string. The save directory is worked out once and cached in downloadDir, and both
 * path methods build on it. parseMoreAttr2String and parseMoreAttr2Bundle are a pair that share
 * the nested "key_long" layout.
 */
package com.dravira.earlyaccess.module.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.support.StorageConfig;
import com.pp.downloadx.customizer.interfaces.ITaskInfoCustomizer;
import com.pp.downloadx.interfaces.IDBaseInfo;
import com.pp.downloadx.interfaces.IDLCode;
import com.pp.downloadx.interfaces.IDTaskInfo;
import com.pp.downloadx.tags.DLCode;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NBTaskInfoCustomizer implements ITaskInfoCustomizer<NBTaskInfo> {
    /**
     * Empty until downloadFileSaveDir first runs, then reused for the life of this object.
     */
    private String downloadDir;
    @Override
    public String downloadFileSaveDir() {
        if (!TextUtils.isEmpty(downloadDir)) {
            return downloadDir;
        }
        // Prefers the app's external cache directory, then the system download cache, and keeps it
        // only if writable; otherwise StorageConfig.DOWNLOADER_DIR is used. The choice is cached,
        // so later storage changes are not picked up.
        Context context = TalkApp.getContext();
        File extraDownloadFileSaveDir = context.getExternalCacheDir();
        if (extraDownloadFileSaveDir == null) {
            extraDownloadFileSaveDir = Environment.getDownloadCacheDirectory();
        }
        if (extraDownloadFileSaveDir != null && extraDownloadFileSaveDir.canWrite()) {
            downloadDir = extraDownloadFileSaveDir.getAbsolutePath();
        } else {
            downloadDir = StorageConfig.DOWNLOADER_DIR;
        }
        return downloadDir;
    }

    @Override
    public String defaultShowName(String urlPath) {
        return FileUtils.getFileNameFromUrl(urlPath);
    }

    @Override
    public String defaultFilePath(String urlPath) {
        StringBuilder sb = new StringBuilder();
        // Example: with save directory /cache and a URL that FileUtils names a.apk, the result is
        // /cache/a.apk.
        sb.append(downloadFileSaveDir());
        sb.append(File.separator);
        String showName = defaultShowName(urlPath);
        sb.append(showName);
        return sb.toString();
    }

    @Override
    public String defaultTempFilePath(String urlPath) {
        String tempFilePath = defaultFilePath(urlPath);
        StringBuilder sb = new StringBuilder();
        sb.append(tempFilePath);
        // The temp file sits beside the final one, so /cache/a.apk downloads into /cache/a.apk.tp.
        sb.append(".tp");
        return sb.toString();
    }

    /**
     * Maps the stored code name onto DLCode.
     */
    @Override
    public IDLCode transToBusinessCode(IDTaskInfo dTaskInfo) {
        String dlCode = dTaskInfo.getDlCode();
        return DLCode.valueOf(dlCode);
    }

    @Override
    public String transToResType(IDTaskInfo dTaskInfo, String showName, String savePath) {
        // showName and savePath are ignored; the type comes from the task record itself.
        return dTaskInfo.getResType();
    }

    @Override
    public Bundle parseMoreAttr2Bundle(String moreAttr) {
        // Returned empty when the string is not valid JSON, so callers always get a Bundle.
        Bundle outer = new Bundle();
        JSONObject moreInfoObj;
        try {
            moreInfoObj = new JSONObject(moreAttr);
        } catch (JSONException e) {
            e.printStackTrace();
            return outer;
        }
        try {
            // 遍历 moreInfo 的 key，依次存入 Bundle
            Iterator<String> it_key = moreInfoObj.keys();
            // Only Integer and String values are copied at this level; the nested key_long object
            // and other JSON types are skipped.
            while (it_key.hasNext()) {
                String key = it_key.next();
                Object value = moreInfoObj.opt(key);
                if (value == null) {
                    continue;
                }
                if (value instanceof Integer) {
                    outer.putInt(key, (int) value);
                } else if (value instanceof String) {
                    outer.putString(key, (String) value);
                }
            }
            // long
            JSONObject longJsonInfo = moreInfoObj.optJSONObject("key_long");
            // Longs are read back from the nested object because org.json parses a small number
            // such as 7 as an Integer, so a long 7 at the top level would come back as an int. If
            // key_long is absent, the catch below ends parsing and the values already put are
            // kept.
            Iterator<String> it_long_key = longJsonInfo.keys();
            while (it_long_key.hasNext()) {
                String key = it_long_key.next();
                outer.putLong(key, longJsonInfo.optLong(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outer;
    }

    @Override
    public NBTaskInfo createBusinessInfo(IDBaseInfo dBaseInfo) {
        return NBTaskInfo.transToDTaskInfo(dBaseInfo);
    }

    @Override
    public NBTaskInfo transToBusinessInfo(IDTaskInfo dTaskInfo) {
        // Fields outside updateBusinessInfo's list keep the values a new NBTaskInfo starts with.
        NBTaskInfo businessInfo = new NBTaskInfo();
        updateBusinessInfo(businessInfo, dTaskInfo);
        return businessInfo;
    }

    @Override
    public void updateBusinessInfo(NBTaskInfo businessInfo, IDTaskInfo dTaskInfo) {
        // A null target is a no-op; dTaskInfo must not be null. Only engine-side fields are
        // copied, so fields such as package name or icon URL stay as they were.
        if (businessInfo == null) {
            return;
        }
        businessInfo.setTaskId(dTaskInfo.getTaskId());
        businessInfo.setUniqueID(dTaskInfo.getUniqueID());
        businessInfo.setOriginUrl(dTaskInfo.getOriginUrl());
        businessInfo.setDestUrl(dTaskInfo.getDestUrl());
        businessInfo.setLocalPath(dTaskInfo.getLocalPath());
        businessInfo.setTempPath(dTaskInfo.getTempPath());
        businessInfo.setShowName(dTaskInfo.getShowName());
        businessInfo.setFileSize(dTaskInfo.getFileSize());
        businessInfo.setDlSize(dTaskInfo.getDlSize());
        businessInfo.setResType(dTaskInfo.getResType());
        businessInfo.setDlState(dTaskInfo.getDlState());
        businessInfo.setDlCode(dTaskInfo.getDlCode());
        businessInfo.setIsBreakPoint(dTaskInfo.isBreakPoint());
        businessInfo.setIsWifiOnly(dTaskInfo.isWifiOnly());
        businessInfo.setDlScheduler(dTaskInfo.getDlScheduler());
        businessInfo.setSegCount(dTaskInfo.getSegCount());
        businessInfo.setCheckSize(dTaskInfo.getCheckSize());
        businessInfo.setCheckMd5(dTaskInfo.getCheckMd5());
        businessInfo.setCreateTime(dTaskInfo.getCreateTime());
        businessInfo.setFinishTime(dTaskInfo.getFinishTime());
        businessInfo.setCostTime(dTaskInfo.getCostTime());
        businessInfo.setRetryCnt(dTaskInfo.getRetryCnt());
        businessInfo.setIsSilent(dTaskInfo.isSilent());
        businessInfo.setTaskTag(dTaskInfo.getTaskTag());
        businessInfo.setFileCheckedValid(dTaskInfo.fileCheckedValid());
        businessInfo.setOuterMoreAttrBundle(dTaskInfo.getOuterMoreAttrBundle());
    }

    @Override
    public String createUniqueID(IDBaseInfo dBaseInfo) {
        StringBuilder sb = new StringBuilder();
        // MD5 of originUrl|localPath, so the same URL saved to two paths yields two IDs.
        sb.append(dBaseInfo.getOriginUrl());
        sb.append("|");
        sb.append(dBaseInfo.getLocalPath());
        return FileUtils.md5OfString(sb.toString());
    }

    @Override
    public String parseMoreAttr2String(Bundle bundle) {
        // 需要存入 TaskInfo 的其他属性
        JSONObject moreInfoObj = new JSONObject();
        try {
            // long 值单独放一层
            JSONObject longJsonInfo = new JSONObject();
            moreInfoObj.put("key_long", longJsonInfo);
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                if (value == null) {
                    continue;
                }
                // Strings and Integers go to the top level, Longs into key_long, and other Bundle
                // types are dropped. Example: name="a", n=5, t=7L give
                // {"key_long":{"t":7},"name":"a","n":5}, in any key order.
                if (value instanceof String || value instanceof Integer) {
                    moreInfoObj.put(key, value);
                } else if (value instanceof Long) {
                    longJsonInfo.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions are only printed, so whatever was added before a failure is still returned.
        return moreInfoObj.toString();
    }
}
