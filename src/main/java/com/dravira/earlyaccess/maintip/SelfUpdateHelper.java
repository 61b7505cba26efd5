/*
 * Decides when to offer an app self-update and shows the matching dialog. checkSelfUpdate counts
 * calls in persistent storage and asks SelfUpdateViewModel for update info only from the third
 * call on. A forced update opens a dialog that downloads the APK itself and opens it when
 * finished, while an optional update is shown at most once per two days and hands the download to
 * DownloadManager. Each dialog reports a page view when shown and a click when its confirm button
 * is pressed.
 */
package com.dravira.earlyaccess.maintip;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.chat.kit.utils.FileDownloader;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.SelfUpdateBean;
import com.dravira.earlyaccess.fragment.viewmodel.SelfUpdateViewModel;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.FileUtils;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.support.StorageConfig;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.TimeUtils;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import java.io.File;

public class SelfUpdateHelper {
    /**
     * The count is read before it is incremented, so the calls that read 0 and 1 skip the check
     * and the third call, reading 2, is the first that can show a dialog.
     */
    public static void checkSelfUpdate(BaseFragment baseFragment) {
        int startClientCount = ShareDataAccessor.getInstance().getInt("start_client_count");
        ShareDataAccessor.getInstance().put("start_client_count", startClientCount + 1);
        if (startClientCount >= 2) {
            showUpdateIfNeeded(baseFragment);
        }
    }

    private static void showUpdateIfNeeded(BaseFragment baseFragment) {
        Context context = baseFragment.getActivity();
        // The LiveData is observed with the fragment as lifecycle owner, so results are only
        // delivered while the fragment is active.
        ViewModelProviders.of(baseFragment)
                .get(SelfUpdateViewModel.class)
                .checkUpdate(false)
                .observe(baseFragment, result -> {
                    // Only needUpdate equal to 1 with app info present continues; any other value
                    // stops here.
                    if (result.needUpdate != 1 || result.appInfo == null) {
                        return;
                    }

                    long lastShowDialogTime = ShareDataAccessor
                            .getInstance()
                            .getLong("last_show_self_update_dialog");
                    // Forced updates ignore the interval; optional ones need more than two days
                    // since the last optional dialog, so one shown a day ago blocks another.
                    if (result.appInfo.isForceUpdate()) {
                        showForceUpdateDialog(baseFragment, result.appInfo);
                    } else if (System.currentTimeMillis() - lastShowDialogTime > TimeUtils.daysToMillis(2)) {
                        showOptionalUpdateDialog(context, result.appInfo);
                    }
                });
    }


    /**
     * The confirm button turns into a progress label: it is made unclickable while downloading and
     * clickable again on failure or completion, so the user can retry.
     */
    private static void showForceUpdateDialog(BaseFragment baseFragment, SelfUpdateBean selfUpdateBean) {
        Context context = baseFragment.getActivity();
        CommonDialogs.showForceUpdate(context, new DialogListenerAdapter() {
            @Override
            public void onOkClick(Dialog dialog) {
                TextView view = dialog.findViewById(R.id.tv_confirm);
                view.setText("开始下载");
                view.setClickable(false);
                // The file is named from the version code, for example 120.apk for version code
                // 120, in StorageConfig.FILE_DIR.
                FileDownloader.downloadWithPermission(baseFragment.getActivity(),
                        selfUpdateBean.downloadUrl, StorageConfig.FILE_DIR,
                        selfUpdateBean.versionCode + ".apk", new FileDownloader.DownloadListenerAdapter() {
                            @Override
                            public void onFailed() {
                                super.onFailed();
                                view.setText("下载失败");
                                view.setClickable(true);
                            }

                            @Override
                            public void onDownloaded(File file) {
                                super.onDownloaded(file);
                                view.setText("下载完成");
                                view.setClickable(true);
                                // Opens the finished file with the activity context captured when
                                // the dialog was shown.
                                FileUtils.openFile(context, file.getAbsolutePath());
                            }

                            @Override
                            public void onProgressChanged(int progress) {
                                // At 100 the label switches straight to the done text; other
                                // values fill the formatted downloading string with the percent,
                                // such as 45%.
                                if (progress == 100) {
                                    view.setText("下载完成");
                                } else {
                                    view.setText(String.format(context.getResources().
                                            getString(R.string.check_self_force_downloading), progress + "%"));
                                }
                            }
                        });

                // Extra holds the installed version code and index the offered one, so the report
                // shows which upgrade was accepted.
                new LogEvent.EventBuilder("click")
                        .setModule("update")
                        .setPage("forcibly_update")
                        .setAction("update")
                        .setExtra(DeviceUtils.getCachedVersionCode(context) + "")
                        .setIndex(selfUpdateBean.versionCode)
                        .report();
            }
        }, selfUpdateBean);
        // Reported when the dialog is shown, independently of any click.
        new LogEvent.EventBuilder("pageview")
                .setModule("update")
                .setPage("forcibly_update")
                .report();
    }

    private static void showOptionalUpdateDialog(Context context, SelfUpdateBean selfUpdateBean) {
        CommonDialogs.showSelfUpdate(context, new DialogListenerAdapter() {
            @Override
            public void onOkClick(Dialog dialog) {
                // The download goes through DownloadManager as a task built from the update bean,
                // instead of the in-dialog download used for forced updates.
                if (selfUpdateBean != null) {
                    DownloadManager.getInstance().startDownload(NBTaskInfoFactory.fromSelfUpdate(selfUpdateBean));
                    new LogEvent.EventBuilder("click")
                            .setModule("update")
                            .setPage("version_update")
                            .setAction("update")
                            .setExtra(DeviceUtils.getCachedVersionCode(context) + "")
                            .setIndex(selfUpdateBean.versionCode)
                            .report();
                }
            }
        }, selfUpdateBean);
        // The timestamp is written when the dialog opens, whether or not the user accepts, and
        // starts the two-day wait checked in showUpdateIfNeeded; forced dialogs do not write it.
        ShareDataAccessor.getInstance().put("last_show_self_update_dialog",
                System.currentTimeMillis());
        new LogEvent.EventBuilder("pageview")
                .setModule("update")
                .setPage("version_update")
                .report();
    }

}
