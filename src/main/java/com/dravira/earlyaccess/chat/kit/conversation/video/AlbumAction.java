/*
 * Adds an album entry to the conversation's extension menu that picks up to nine images or videos
 * and sends them. onInvoke opens the picker at once when both storage permissions are held;
 * otherwise it requests them, and permissionCallback opens the picker once both grants have
 * arrived. The picker result returns through onActivityResult. sendPickedMedia then sorts each
 * item on a worker thread into image, video or plain file and hands it to MessageSender.
 */
package com.dravira.earlyaccess.chat.kit.conversation.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.ThreadHelper;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ext.core.ConversationExtItem;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.im.kit.annotation.ExtMenuItem;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.chat.kit.toast.BitmapSizeUtils;
import com.dravira.earlyaccess.util.PermissionUtils;
import com.dravira.image.pick.tool.ImagePicker;

import lib.rx.permissions.Permission;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class AlbumAction extends ConversationExtItem {
    /**
     * Grant flags set one permission result at a time; the album opens only when both are true,
     * and they are never cleared.
     */
    private boolean storageReadGranted;
    private boolean storageWriteGranted;

    private static final int REQUEST_PICK = 100;

    /**
     * A denial ends here, with a toast only when the rationale flag is set.
     */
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
            openAlbum();
        }
    };

    @Override
    public int getIcon() {
        return R.drawable.ic_func_pic;
    }

    @Override
    public String getTitle(Context context) {
        return "相册";
    }

    @Override
    public int getPriority() {
        return 100;
    }

    private void sendPickedMedia(Intent intent) {
        // Extras are read and compression done on the work handler's thread; image and video sends
        // are posted back to the UI thread.
        ThreadHelper.getWorkHandler().post(() -> {
            boolean compress = intent.getBooleanExtra("extra_compress", true);
            @SuppressWarnings("unchecked")
            ArrayList<MediaEntryItem> mediaEntryItems = (ArrayList<MediaEntryItem>)
                    intent.getSerializableExtra("extra_result_items");
            // A missing or empty list sends nothing and reports no event.
            if (mediaEntryItems == null || mediaEntryItems.isEmpty()) return;

            // Reports one event whose value is the item count as text, e.g. "3" for three items.
            ChatAnalytics
                    .buildChatGroupClickEvent(conversation, "send_pic")
                    .putValue("" + mediaEntryItems.size())
                    .commit();
            for (MediaEntryItem mediaEntryItem : mediaEntryItems) {
                // A local path without a dot gets an empty suffix and is sent as a plain file.
                int dotIndex = mediaEntryItem.getMediaLocalPath().lastIndexOf(".");
                String suffix = dotIndex < 0 ? "" : mediaEntryItem.getMediaLocalPath()
                        .substring(dotIndex);
                // Type 0 with an image suffix is an image and type 1 with mp4 is a video; any
                // other mix, e.g. type 0 with ".mp4", falls to the file branch.
                if (mediaEntryItem.getType() == 0 && isImageName(suffix)) {
                    File imageFile;
                    // GIFs and picks with compression off send the original file; others use the
                    // compressed copy from BitmapSizeUtils.
                    if (compress && !mediaEntryItem.getMimeType().contains("gif")) {
                        imageFile = BitmapSizeUtils.compress(mediaEntryItem.getMediaLocalPath());
                    } else {
                        imageFile = new File(mediaEntryItem.getMediaLocalPath());
                    }
                    // A null file skips this item; later items are still sent.
                    if (imageFile == null) continue;
                    AppUtils.runOnUiThread(() -> MessageSender.sendImage(conversation, imageFile.getPath()));
                } else if (mediaEntryItem.getType() == 1 && isVideoName(suffix)) {
                    File videoFile = new File(mediaEntryItem.getMediaLocalPath());
                    if (videoFile.exists()) {
                        AppUtils.runOnUiThread(() -> MessageSender.sendVideo(conversation, videoFile));
                    }
                } else {
                    // Anything else is sent as a file with the picker's size, directly on this
                    // worker thread, and reported with its type and suffix.
                    File miscFile = new File(mediaEntryItem.getMediaLocalPath());
                    MessageSender.sendFile(conversation, miscFile, mediaEntryItem.getSize());
                    StatsReporter.reportMediaAsFile(mediaEntryItem.getType(), suffix);
                }
            }
        });
    }

    private void openAlbum() {
        Intent pickIntent = ImagePicker.picker()
                .showCamera(false)
                .showVideo(true)
                .enableMultiMode(9)
                .buildPickIntent(activity);
        // The result comes back to onActivityResult under REQUEST_PICK.
        startActivityForResult(pickIntent, REQUEST_PICK);
    }

    @ExtMenuItem(title = "相册")
    public void onInvoke(View v, Conversation conversation) {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        BaseActivity activity = (BaseActivity) this.activity;
        if (PermissionUtils.hasPermissions(permissions)) {
            openAlbum();
        } else {
            activity.requestPermissions(permissionCallback, permissions);
        }
        // The click is reported whether or not the picker opens now.
        ChatAnalytics.reportChatGroupClick(conversation, "insert_pic");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK) {
            if (data != null) {
                sendPickedMedia(data);
            }
        }
    }

    /**
     * Matches by substring, so any suffix containing png, jpg, jpeg or gif counts; an empty suffix
     * is never an image.
     */
    private boolean isImageName(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return path.contains("png") || path.contains("jpg")
                || path.contains("jpeg") || path.contains("gif");
    }

    /**
     * Also a substring test; an empty suffix cannot contain mp4.
     */
    private boolean isVideoName(String path) {
        return path.contains("mp4");
    }
}
