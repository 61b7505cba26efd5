/*
 * Adds a file entry to the extension menu that lets the user pick any openable document and sends
 * it to the conversation. Once both storage permissions are held, launchFilePicker starts the
 * system content chooser. onActivityResult then resolves the chosen URI to a path and a size and
 * picks a sender by the path's suffix: image, video or plain file.
 */
package com.dravira.earlyaccess.chat.kit.conversation.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ext.core.ConversationExtItem;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.utils.FileIntentUtils;
import com.dravira.earlyaccess.im.kit.annotation.ExtMenuItem;
import com.dravira.earlyaccess.util.FileUtils;
import com.dravira.earlyaccess.util.PermissionUtils;

import lib.rx.permissions.Permission;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 选择文件的动作
 */
public class FileAction extends ConversationExtItem {

    /**
     * Grant flags set per permission result; the picker starts only when both are true, and they
     * are never cleared.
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
            launchFilePicker();
        }
    };

    private void launchFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is allowed, and only openable content is offered.
        startActivityForResult(intent, 100);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_func_file;
    }

    @Override
    public String getTitle(Context context) {
        return "文件";
    }

    @Override
    public int getPriority() {
        return 100;
    }

    @ExtMenuItem(title = "文件")
    public void onInvoke(View v, Conversation conversation) {
        String[] permissions = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        BaseActivity activity = (BaseActivity) this.activity;
        if (PermissionUtils.hasPermissions(permissions)) {
            launchFilePicker();
        } else {
            activity.requestPermissions(permissionCallback, permissions);
        }
        // Reported whether or not the picker opens now.
        ChatAnalytics.reportChatGroupClick(conversation, "insert_file");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // An empty or null path stops here with a toast, and nothing is sent.
            String path = FileIntentUtils.getPathFromUri(activity, uri);
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(activity, "选择文件错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // The size comes from the URI, not from the resolved file.
            long fileSize = FileUtils.getFileSize(activity, uri);

            int suffixIndex = path.lastIndexOf(".");
            File file = new File(path);

            // Needs a dot after the first character; e.g. /sdcard/a.png gives .png and an image
            // send. The switch matches exact lowercase suffixes, so .PNG or .pdf go to sendFile.
            if (suffixIndex > 0) {
                String suffix = path.substring(path.lastIndexOf("."));
                switch (suffix) {
                    case ".jpg":
                    case ".png":
                    case ".jpeg":
                    case ".gif":
                        MessageSender.sendImage(conversation, path);
                        break;
                    case ".mp4":
                        MessageSender.sendVideo(conversation, file);
                        break;
                    default:
                        MessageSender.sendFile(conversation, file, fileSize);
                }
            } else {
                // A path without a dot, or with its only dot at index 0, is sent as a plain file.
                MessageSender.sendFile(conversation, file, fileSize);
            }
        }
    }
}
