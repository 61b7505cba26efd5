/*
 * Conversation extension item that records a video with a camera app and sends it into the
 * conversation. recordVideo requests audio and camera permissions; once both grants arrive,
 * startCapture creates a target file, hands its content URI to a capture app and remembers the
 * path in videoPath. onActivityResult then sends that file through the message view model if the
 * capture succeeded and the file exists.
 */
package com.dravira.earlyaccess.chat.kit.conversation.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import lib.rx.permissions.Permission;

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

import io.reactivex.functions.Consumer;

import java.io.File;

public class ConversationExtOptionThree extends ConversationExtItem {
    /**
     * Both flags are reset on every recordVideo call, so grants from an earlier request cannot
     * start a capture on their own.
     */
    private boolean cameraGranted = false;
    private boolean audioGranted = false;
    // starts capturing once both camera and audio permissions are granted
    private Consumer<Permission> permissionCallback = permission -> {
        if (permission.granted) {
            if (Manifest.permission.CAMERA.equals(permission.name)) {
                cameraGranted = true;
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission.name)) {
                audioGranted = true;
            }
            if (cameraGranted && audioGranted) {
                startCapture();
            }
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtils.showShort("权限获取失败，无法录像");
        }
    };

    @Override
    public int getIcon() {
        return R.drawable.ic_func_video;
    }

    @Override
    public String getTitle(Context context) {
        return "录像";
    }

    /**
     * The name is the current time in milliseconds plus a temporary suffix, inside the app's
     * external DCIM folder; mkdir creates only that last folder level.
     */
    private File createVideoFile() {
        File dcimDir = TalkApp.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (!dcimDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dcimDir.mkdir();
        }

        return new File(dcimDir, System.currentTimeMillis() + ".videotemp");
    }

    /**
     * Written only by startCapture and read back in onActivityResult, so it refers to the latest
     * capture request.
     */
    public String videoPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeVideo) {
            // Results other than RESULT_OK, such as a cancelled recording, are ignored without a
            // message.
            if (resultCode == Activity.RESULT_OK) {
                File file = new File(videoPath);
                AppLog.logNotice("ConversationExt", "video file exists:" + file.exists());
                if (file.exists()) {
                    AppUtils.runOnUiThread(() -> messageViewModel.sendVideo(conversation, file));
                } else {
                    ToastUtils.showShort("录制失败");
                }
            }

        }
    }

    private void startCapture() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // If no installed app handles video capture, nothing happens and no file is created.
        if (pictureIntent.resolveActivity(TalkApp.getContext().getPackageManager()) != null) {
            File videoFile = createVideoFile();
            videoPath = videoFile.getAbsolutePath();
            Uri videoUri = IntentUriUtils.toContentUri(TalkApp.getContext(), videoFile);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            // The write grant lets the capture app store the video at the content URI.
            pictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(pictureIntent, requestCodeVideo);
        }
    }

    @Override
    public int getPriority() {
        return 100;
    }

    public static final int requestCodeVideo = 1;

    @ExtMenuItem
    public void recordVideo(View v, Conversation conversation) {
        // The analytics event below is reported on every tap, whatever the permission outcome.
        String[] needPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        cameraGranted = false;
        audioGranted = false;
        ((BaseActivity) activity).requestPermissions(permissionCallback, needPermissions);
        ChatAnalytics.reportChatGroupClick(conversation, "insert_video");
    }
}
