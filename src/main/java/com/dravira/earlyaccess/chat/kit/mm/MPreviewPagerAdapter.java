/*
 * Builds the pages of a media ViewPager, where each item becomes either an inflated photo layout
 * or a VideoPreviewView. bindItem then wires that page's controls from the mode, the conversation
 * and the album-disabled flag. Pages are kept in a three-slot cache so the host screen can pause,
 * resume or stop the video on a given page. Setters for the conversation, silent flag, seek time
 * and pending playback need to run before the pager binds pages, because binding reads them.
 * Photos are saved to the camera folder through FileDownloader, while videos are handed to the
 * download manager screen as a task.
 */
package com.dravira.earlyaccess.chat.kit.mm;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.utils.FileDownloader;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.download.ui.DownloadManagerFragment;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.video.VideoPreviewView;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.support.StorageConfig;
import com.dravira.image.pick.tool.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MPreviewPagerAdapter extends PagerAdapter {
    /**
     * BROWSE shows close, save and album controls, and a tap closes the screen; SIMPLE hides save
     * and album and forwards taps to the listener.
     */
    public static int MODE_BROWSE = 1, MODE_SIMPLE = 2;
    private List<MediaEntryItem> items;
    private Activity activity;
    private Conversation conversation;
    public OnPhotoTapListener listener;
    private boolean albumDisabled;
    /**
     * Keyed by position % 3. Three consecutive positions such as 4, 5 and 6 land in slots 1, 2 and
     * 0, so adjacent pages never share a slot, while pages three apart overwrite each other.
     */
    private SparseArray<View> views;
    public int mode;
    /**
     * pendingPlayback is one-shot: the first video bound after it is set starts playing with
     * silent and seekPosition applied, and the flag is then cleared.
     */
    private boolean pendingPlayback = false, silent = false;
    private long seekPosition = 0;
    public interface OnPhotoTapListener {
        void onTap(View view, float x, float y);
    }

    public MPreviewPagerAdapter(Activity activity, List<MediaEntryItem> items, int mode) {
        this.items = items;
        this.activity = activity;
        this.mode = mode;
        this.views = new SparseArray<>(3);
    }

    // Pages are cached in three slots keyed by position modulo 3.
    public View getView(int position) {
        return views.get(position % 3);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Coordinates are always passed as 0, 0, whatever point was tapped.
     */
    public void dispatchTap(View view) {
        if (listener != null) {
            listener.onTap(view, 0, 0);
        }
    }

    @Override
    public int getCount() {
        // A null item list gives an empty pager rather than an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;

        // Only the image type gets the photo layout and every other type becomes a video page,
        // which matches the test in bindItem and keeps its cast to VideoPreviewView valid.
        if (items.get(position).getType() == MediaEntryItem.getTypeImage()) {
            view = LayoutInflater.from(activity).inflate(R.layout.preview_photo, null);
        } else {
            view = new VideoPreviewView(activity);
        }

        container.addView(view);
        // Replaces the page cached in this slot, so getView returns the most recently created page
        // for that slot.
        views.put(position % 3, view);
        bindItem(view, getItem(position));

        return view;
    }

    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }

    public void setPendingPlayback(boolean pendingPlayback) {
        this.pendingPlayback = pendingPlayback;
    }

    private void bindPhoto(View containerView, final MediaEntryItem item) {
        final String mediaUrl = item.getMediaUrl();
        final View albumView = containerView.findViewById(R.id.albumView);

        // The album button needs a conversation to open, so it is hidden when none is set or when
        // actions are disabled.
        if (conversation == null || albumDisabled) {
            hideView(albumView, false);
        } else {
            hideView(albumView, true);
            albumView.setOnClickListener(v -> {
                new LogEvent.EventBuilder("click")
                        .type("pic")
                        .page("pic_view")
                        .button("list")
                        .send();
                PhotoAlbumFragment.launch(v.getContext(), conversation);
            });
        }

        PhotoView photoView = containerView.findViewById(R.id.photoView);
        if (mode == MODE_BROWSE) {
            photoView.setOnClickListener(v -> activity.finish());
            ImageView ivSave = containerView.findViewById(R.id.save_image);
            // No save button appears when the file is already on the device or when actions are
            // disabled.
            if (FileUtils.isFileExists(item.getMediaLocalPath())||albumDisabled) {
                ivSave.setVisibility(View.GONE);
            } else {
                ivSave.setVisibility(View.VISIBLE);
            }

            ivSave.setOnClickListener(v -> {
                new LogEvent.EventBuilder("click")
                        .type("pic")
                        .page("pic_view")
                        .button("save")
                        .send();
                // The saved file takes the item's mime type as its extension, and getMimeType
                // gives jpg when none is set.
                saveImage(mediaUrl, item.getMimeType());
            });


            // Source priority is a non-empty local path, then raw picture bytes, then the remote
            // URL; an item with only a URL loads from the network.
            if (!TextUtils.isEmpty(item.getMediaLocalPath())) {
                ImageLoader.with(activity)
                        .load(Uri.fromFile(new File(item.getMediaLocalPath())))
                        .into(photoView);
            } else if (item.getPicByte()!=null){
                ImageLoader.with(activity)
                        .load(MediaUtils.decodeImage(item.getPicByte()))
                        .into(photoView);
            }else {
                ImageLoader.with(activity)
                        .load(mediaUrl)
                        .into(photoView);
            }
        } else if (mode == MODE_SIMPLE) {
            View saveView = containerView.findViewById(R.id.save_image);
            saveView.setVisibility(View.GONE);
            ImageLoader.with(activity)
                    .load(Uri.fromFile(new File(item.getMediaLocalPath())))
                    .into(photoView);
            hideView(albumView, false);

            photoView.setOnPhotoTapListener((view, x, y) -> {
                dispatchTap(view);
            });
        }
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setItems(ArrayList<MediaEntryItem> items) {
        this.items = items;
    }

    public MediaEntryItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Picks the binder by item type with the same test as instantiateItem, so a view built there
     * is always bound by the matching method.
     */
    public void bindItem(View view, MediaEntryItem itemMediaEntryItem) {
        if (itemMediaEntryItem.getType() == MediaEntryItem.getTypeImage()) {
            bindPhoto(view, itemMediaEntryItem);
        } else {
            bindVideo((VideoPreviewView) view, itemMediaEntryItem);
        }
    }

    public void bindVideo(VideoPreviewView previewView, final MediaEntryItem item) {
        final View albumView = previewView.findViewById(R.id.albumView);
        final View closeView = previewView.findViewById(R.id.closeView);
        View saveView = previewView.findViewById(R.id.save_video);
        // Simple mode forwards taps on the whole video page and hides the close button; browse
        // mode makes the close button finish the activity.
        if (mode == MODE_SIMPLE) {
            previewView.setOnClickListener(v -> {
                dispatchTap(previewView);
            });
            closeView.setVisibility(View.GONE);
        } else if (mode == MODE_BROWSE) {
            closeView.setOnClickListener(v -> activity.finish());
        }

        if (conversation == null || albumDisabled) {
            hideView(albumView, false);
        } else {
            hideView(albumView, true);
            albumView.setOnClickListener(v -> {
                new LogEvent.EventBuilder("click")
                        .type("pic")
                        .page("pic_view")
                        .button("list")
                        .send();
                PhotoAlbumFragment.launch(v.getContext(), conversation);
            });
        }

        // When shown, the save button passes the item to downloadVideo rather than saving it
        // directly.
        if (FileUtils.isFileExists(item.getMediaLocalPath()) || albumDisabled) {
            saveView.setVisibility(View.GONE);
        } else {
            saveView.setVisibility(View.VISIBLE);
            saveView.setOnClickListener(v -> {
                downloadVideo(item);
            });
        }

        String localPath = item.getMediaLocalPath();
        // Cover priority is the thumbnail URL, then the local file, then decoded picture bytes.
        if (!TextUtils.isEmpty(item.getThumbnailUrl())) {
            previewView.setCoverUrl(item.getThumbnailUrl());
        } else if (!TextUtils.isEmpty(localPath)) {
            previewView.setCoverUri(Uri.fromFile(new File(localPath)));
        } else {
            previewView.setCoverBitmap(MediaUtils.decodeImage(item.getPicByte()));
        }

        // Playback prefers the local file and falls back to the remote URL.
        previewView.setVideoUrl(TextUtils.isEmpty(localPath) ? item.getMediaUrl() : localPath);

        if (pendingPlayback) {
            // Cleared before playing, so later pages bound while swiping do not start on their
            // own.
            pendingPlayback = false;
            previewView.setSilent(silent);
            previewView.setSeek(seekPosition);
            previewView.playVideo();
        }
    }

    private void hideView(View view, boolean top) {
        // Null views are ignored. The view shows when top is true, and is hidden otherwise.
        if (view == null) {
            return;
        }
        view.setVisibility(top ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a download task for the video and opens the download manager screen with it; nothing
     * is downloaded here.
     */
    private void downloadVideo(MediaEntryItem item) {
        String fileName = item.getName();
        if (TextUtils.isEmpty(fileName)) {
            // An unnamed item gets a fixed prefix plus the current time in milliseconds.
            fileName = "视频-" + System.currentTimeMillis();
        }
        // getMimeType turns a missing type into jpg, so a missing type and any type containing jpg
        // both give an .mp4 name. For example, a name clip with type mov becomes clip.mov, and
        // with no type it becomes clip.mp4.
        if (item.getMimeType() == null || item.getMimeType().contains("jpg")) {
            fileName = fileName + ".mp4";
        } else {
            fileName = fileName + "." + item.getMimeType();
        }
        NBTaskInfo taskInfo = NBTaskInfoFactory.fromFileParams(fileName, item.getMediaUrl(), item.getSize());
        // When the factory returns null, a toast is shown and no screen opens.
        if (taskInfo == null) {
            ToastUtils.showShort("下载内容不合法");
            return;
        }
        Intent intent = ToolBarActivity.newIntent(activity, DownloadManagerFragment.class);
        Bundle bundle = new Bundle();
        // The task travels as a Parcelable under the download_data key.
        bundle.putParcelable("download_data", taskInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void saveImage(String url, String mimeType) {
        String filename = FileDownloader.md5(url);
        // The name is what FileDownloader.md5 returns for the URL, or the current milliseconds
        // when that is empty, plus the mime type as extension. The same URL therefore yields the
        // same name, which lets the check below detect a repeat save.
        filename = (TextUtils.isEmpty(filename) ? System.currentTimeMillis() + "" : filename) + "." + mimeType;
        File imageFile = new File(StorageConfig.CAMERA_DIR, filename);
        // A file with that name already in the camera folder means the image was saved before, so
        // only a toast is shown.
        if (!imageFile.exists()) {
            FileDownloader.downloadWithPermission(activity, url, StorageConfig.CAMERA_DIR, filename, new FileDownloader.DownloadListenerAdapter() {
                @Override
                public void onDownloaded(File file) {
                    // Skips the toast and the media scan once the activity is finishing.
                    if (activity.isFinishing()) {
                        return;
                    }
                    ToastUtils.showShort("图片保存成功:" + StorageConfig.CAMERA_DIR);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Scans the new file into the media store, then broadcasts a scan intent
                        // carrying the returned URI.
                        MediaScannerConnection.scanFile(activity,
                                new String[]{file.getAbsolutePath()}, null, (path, uri) -> {
                                    Intent mediaScanIntent = new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(uri);
                                    activity.sendBroadcast(mediaScanIntent);
                                });
                    }
                }

                @Override
                public void onProgressChanged(int progress) {
                    super.onProgressChanged(progress);
                }

                @Override
                public void onFailed() {
                    ToastUtils.showShort("图片保存失败");
                }
            });
        } else {
            ToastUtils.showShort("图片已下载");
        }
    }

    public void setListener(OnPhotoTapListener listener) {
        this.listener = listener;
    }

    /**
     * The same flag hides the album buttons and both save buttons.
     */
    public void setAlbumDisabled(boolean disableAction) {
        this.albumDisabled = disableAction;
    }
}
