/*
 * Builds NBTaskInfo download tasks from the app's sources (game listings, chat app cards, app
 * details, plain files, self-update info, raw parameters) and looks up whether the engine already
 * holds the same task. Every builder copies its source fields and then goes through initDefaults,
 * which reads show name, origin URL, resource type and version name to derive the local path and
 * unique ID, so those must be set before it runs. Fields set afterwards, like the channel in
 * fromSelfUpdate, do not affect path or ID.
 */
package com.dravira.earlyaccess.module.download;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.bean.model.ImMsgAppInfo;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.GameDownloadBean;
import com.dravira.earlyaccess.fragment.bean.SelfUpdateBean;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.support.StorageConfig;
import com.dravira.earlyaccess.util.ListUtils;
import com.pp.downloadx.interfaces.IFinderMatch;

import java.io.File;

public class NBTaskInfoFactory {
    public static NBTaskInfo fromGameInfo(GameDownloadBean gameDownloadBean) {
        NBTaskInfo taskInfo = new NBTaskInfo();
        taskInfo.setVersionCode((int) gameDownloadBean.versionCode);
        taskInfo.setPackageName(gameDownloadBean.packageName);
        taskInfo.setVersionName(gameDownloadBean.versionName);
        taskInfo.setResType("game");
        taskInfo.setChannelType(1); // TODO判断为哪种渠道
        taskInfo.setIconUrl(gameDownloadBean.iconUrl);
        taskInfo.setOriginUrl(gameDownloadBean.downloadUrl);
        taskInfo.setShowName(gameDownloadBean.name);
        initDefaults(taskInfo);
        return taskInfo;
    }

    private static String buildLocalPath(NBTaskInfo taskInfo) {
        String localPath = StorageConfig.DOWNLOADER_DIR;
        // The name is appended straight to StorageConfig.DOWNLOADER_DIR with no separator added;
        // the URL's file name is used only when the show name reduces to empty.
        String showName = baseName(taskInfo.getShowName());
        if (TextUtils.isEmpty(showName)) {
            showName = baseName(FileUtils.getFileNameFromUrl(taskInfo.getOriginUrl()));
        }
        if ("game".equals(taskInfo.getResType())) {
            // Show name Foo gives Foo_<current millis>.apk, so calls made in different
            // milliseconds give different paths for the same task.
            localPath += showName + "_" + System.currentTimeMillis() + ".apk";
        } else {
            localPath += showName;
        }
        return localPath;
    }

    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        // Keeps only the last path segment, so "a/../b.apk" gives "b.apk"; a bare "." or ".."
        // becomes empty, which sends buildLocalPath to its URL fallback.
        String base = new File(name).getName();
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }


    public static NBTaskInfo fromChatAppInfo(ImMsgAppInfo appInfo) {
        // The only builder that checks its input; null in gives null out.
        if (appInfo == null)
            return null;
        NBTaskInfo taskInfo = new NBTaskInfo();
        taskInfo.setResType("game");
        taskInfo.setFileSize(appInfo.size);
        taskInfo.setIconUrl(appInfo.iconUrl);
        taskInfo.setOriginUrl(appInfo.downloadUrl);
        taskInfo.setShowName(appInfo.name);
        taskInfo.setVersionCode(appInfo.versionCode);
        taskInfo.setVersionName(appInfo.versionName);
        taskInfo.setPackageName(appInfo.packageName);
        taskInfo.setChannelType(appInfo.isBeta() ? 1 : 0);
        initDefaults(taskInfo);
        return taskInfo;
    }

    public static NBTaskInfo fromRawParams(String downloadUrl,
                                           String showName,
                                           String versionName,
                                           String packageName,
                                           long size,
                                           String iconUrl) {
        NBTaskInfo taskInfo = new NBTaskInfo();
        taskInfo.setVersionName(versionName);
        taskInfo.setPackageName(packageName);
        taskInfo.setResType("game");
        taskInfo.setChannelType(0); // TODO判断为哪种渠道
        taskInfo.setFileSize(size);
        taskInfo.setIconUrl(iconUrl);
        taskInfo.setOriginUrl(downloadUrl);
        taskInfo.setShowName(showName);
        initDefaults(taskInfo);
        return taskInfo;
    }

    public static NBTaskInfo fromAppBean(AppBean appBean) {
        NBTaskInfo taskInfo = new NBTaskInfo();
        taskInfo.setVersionCode(appBean.getVersionCode());
        taskInfo.setAppId(appBean.getId());
        taskInfo.setVersionName(appBean.getVersionName());
        taskInfo.setPackageName(appBean.getPackageName());
        taskInfo.setResType("game");
        taskInfo.setChannelType(0); // TODO判断为哪种渠道
        taskInfo.setFileSize(appBean.getSize());
        taskInfo.setIconUrl(appBean.getIconUrl());
        taskInfo.setOriginUrl(appBean.getDownloadUrl());
        taskInfo.setShowName(appBean.getName());
        taskInfo.setSourceType("app_detail");
        taskInfo.setStatExtra(String.valueOf(appBean.getGameStatus()));
        initDefaults(taskInfo);
        return taskInfo;
    }

    public static NBTaskInfo fromFileParams(String name,String downLoadUrl,long fileSize) {
        NBTaskInfo taskInfo = new NBTaskInfo();
        taskInfo.setResType("file");
        taskInfo.setFileSize(fileSize);
        taskInfo.setOriginUrl(downLoadUrl);
        // A fixed version of 1.0 leaves a file task's unique ID depending only on its URL and the
        // type "file".
        taskInfo.setVersionName("1.0");
        taskInfo.setShowName(name);
        initDefaults(taskInfo);
        return taskInfo;
    }

    public static NBTaskInfo fromSelfUpdate(SelfUpdateBean selfUpdateBean) {
        // Named <app_name>_<versionName>.apk; as a "file" task the name is used as-is, with no
        // timestamp.
        NBTaskInfo taskInfo = fromFileParams(TalkApp.getContext().getResources().getString(R.string.app_name) + "_" + selfUpdateBean.versionName+".apk",selfUpdateBean.downloadUrl, selfUpdateBean.size);
        taskInfo.setChannelType(2); // TODO判断为哪种渠道
        return taskInfo;
    }

    private static void initDefaults(NBTaskInfo taskInfo) {
        taskInfo.setIsBreakPoint(true);
        taskInfo.setIsWifiOnly(false);
        taskInfo.setLocalPath(buildLocalPath(taskInfo));
        taskInfo.setIsSilent(false);
        // A game task for URL u at version 2.0 hashes "u|2.0|game", so the same URL, version and
        // type from any builder give one ID, which queryExisting matches on.
        taskInfo.setUniqueID(FileUtils.md5OfString(taskInfo.getOriginUrl() + "|" + taskInfo.getVersionName() + "|" + taskInfo.getResType()));
        taskInfo.setTime(System.currentTimeMillis());
        taskInfo.setRetryCnt(10);
        taskInfo.setTempPath();
    }


    /**
     * Looks up tasks with the same unique ID and reports the first, or null if there are none.
     * onSuccess is the only callback made, on the main thread: the engine answers on its
     * background thread, and the callers update views.
     */
    public static void queryExisting(NBTaskInfo taskInfo,ResultCallback<NBTaskInfo> callback) {
        // Matching is by unique ID only, so a freshly built task finds the engine's record even
        // though its timestamped local path differs.
        DownloadManager.getInstance().fetchTaskInfos(new IFinderMatch.UniqueMatch(taskInfo.getUniqueID()),
                list -> ThreadUtils.runOnUiThread(() -> {
                    if (ListUtils.isNotEmpty(list)) {
                        callback.onSuccess(list.get(0));
                    } else {
                        callback.onSuccess(null);
                    }
                }));
    }
}
