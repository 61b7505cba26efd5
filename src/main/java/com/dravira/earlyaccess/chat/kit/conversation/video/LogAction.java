/*
 * Adds a test log entry to the extension menu that sends the current day's log file to the
 * conversation. Once both storage permissions are held, saveLogFile looks under the bibiLog
 * directory for a file named by today's date. It sends that file, or shows a toast when the file
 * does not exist.
 */
package com.dravira.earlyaccess.chat.kit.conversation.video;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ext.core.ConversationExtItem;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.im.kit.annotation.ExtMenuItem;
import com.dravira.earlyaccess.util.PermissionUtils;

import lib.rx.permissions.Permission;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogAction extends ConversationExtItem {
    /**
     * Four-digit year, then two-digit month and day, joined by hyphens; the result is the whole
     * file name.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Both grants must arrive before the log is sent; the flags are never cleared.
     */
    private boolean storageReadGranted;
    private boolean storageWriteGranted;

    private Consumer<Permission> permissionCallback = permission -> {
        if (!permission.granted) {
            if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.showShort("权限获取失败，无法发送文件");
            }
            return;
        }

        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission.name)) {
            storageReadGranted = true;
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
            storageWriteGranted = true;
        }

        if (storageReadGranted && storageWriteGranted) {
            saveLogFile();
        }
    };

    private void saveLogFile() {
        // The name is built from the current time on each call in the default time zone, so it
        // changes at local midnight.
        File file = new File("sdcard/bibiLog/" + DATE_FORMAT.format(System.currentTimeMillis()));
        // For a missing file length() is 0, and that value is then not used.
        long fileSize = file.length();
        if (file.exists()) {
            MessageSender.sendFile(conversation, file, fileSize);
        } else {
            ToastUtils.showShort("日志文件不存在");
        }
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_func_file;
    }

    @Override
    public String getTitle(Context context) {
        return "测试日志";
    }

    @Override
    public int getPriority() {
        return 100;
    }

    @ExtMenuItem(title = "测试日志")
    public void onInvoke(View v, Conversation conversation) {
        String[] permissions =  {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        BaseActivity activity = (BaseActivity) this.activity;
        if (PermissionUtils.hasPermissions(permissions)) {
            saveLogFile();
        } else {
            activity.requestPermissions(permissionCallback, permissions);
        }
        // Reports the same insert_file click name as the file picker action.
        ChatAnalytics.reportChatGroupClick(conversation, "insert_file");
    }
}
