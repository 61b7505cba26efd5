/*
 * Adds a photo entry to the extension menu that takes a picture with the system camera and sends
 * it as an image. Once the camera permission is held or granted, openCamera creates a temp file in
 * the app's external pictures directory. It passes that file to the camera as a content URI output
 * and remembers its path in capturedPath. When the capture returns OK, onActivityResult sends the
 * image at that path on the UI thread.
 */
package com.dravira.earlyaccess.chat.kit.conversation.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ext.core.ConversationExtItem;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.im.kit.annotation.ExtMenuItem;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.IntentUriUtils;
import com.dravira.earlyaccess.util.PermissionUtils;

import lib.rx.permissions.Permission;

import io.reactivex.functions.Consumer;

import java.io.File;

public class CameraAction extends ConversationExtItem {
    private static final int REQUEST_CAPTURE = 111;

    /**
     * Absolute path of the latest temp file; written before the camera starts and read when it
     * returns, so only the latest capture is kept.
     */
    private String capturedPath;

    /**
     * Only one permission is involved, so a grant opens the camera directly.
     */
    private Consumer<Permission> permissionCallback = permission -> {
        if (permission.granted) {
            openCamera();
        } else {
            if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.showShort("权限获取失败，无法拍照");
            }
        }
    };

    @Override
    public int getIcon() {
        return R.drawable.ic_func_shot;
    }

    @Override
    public String getTitle(Context context) {
        return "拍照";
    }

    @Override
    public int getPriority() {
        return 100;
    }

    /**
     * Names the file as the current time in milliseconds plus .temp, e.g. 123456.temp; mkdir
     * creates only the last directory level.
     */
    private File createTempImageFile() {
        File directory = TalkApp
                .getContext()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!directory.exists()) {
            directory.mkdir();
        }
        return new File(directory, System.currentTimeMillis() + ".temp");
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Without an app that handles image capture, a toast is shown instead.
            if (intent.resolveActivity(TalkApp.getContext().getPackageManager()) != null) {
                File temp = createTempImageFile();
                capturedPath = temp.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, IntentUriUtils.toContentUri(TalkApp.getContext(), temp));
                // Lets the camera app write into the content URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAPTURE);
            } else {
                ToastUtils.showShort("手机不支持拍照");
            }
        } catch (Exception ex) {
            // An exception while creating the file or launching the camera is only logged; the
            // user sees nothing.
            AppLog.logError("ConversationExt", "captureFailed", ex);
        }
    }

    @ExtMenuItem
    public void onInvoke(View v, Conversation conversation) {
        String[] permissions = {Manifest.permission.CAMERA};
        BaseActivity activity = (BaseActivity) this.activity;
        if (PermissionUtils.hasPermissions(permissions)) {
            openCamera();
        } else {
            activity.requestPermissions(permissionCallback, permissions);
        }
        // Reported even while the permission request is still pending.
        ChatAnalytics.reportChatGroupClick(conversation, "insert_shot");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK) {
            // The returned intent is not used; the image is read from the path given as
            // EXTRA_OUTPUT.
            AppUtils.runOnUiThread(() -> MessageSender.sendImage(conversation, capturedPath));
        }
    }
}
