/*
 * Draws one photo album cell. It picks the thumbnail source in a fixed priority order and shows
 * the video badge and duration only for video entries.
 */
package com.dravira.earlyaccess.chat.kit.media.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.image.pick.tool.MediaUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhotoItemProvider extends BaseItemProvider<PhotoAlbumEntry> {
    @Override
    public int getItemViewType() {
        return PhotoAlbumItemType.VIEW_TYPE_PHOTO;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_photo_content;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable PhotoAlbumEntry data) {
        if (data == null) {
            return;
        }
        ImageView ivPhoto = helper.getView(R.id.photoImageView);
        ImageView ivIcon = helper.getView(R.id.videoIconView);
        TextView tvVideoTime = helper.getView(R.id.video_duration);
        MediaEntryItem item = data.mediaItem;
        // A local file wins over embedded thumbnail bytes, which win over the remote URL. With
        // none of the three, a default icon is loaded without placeholder or cropping. For a video
        // that has a local path, the local file is handed to the loader rather than its thumbnail
        // bytes.
        if (!TextUtils.isEmpty(item.getMediaLocalPath())) {
            ImageLoader.with(ivPhoto)
                    .load(Uri.fromFile(new File(item.getMediaLocalPath())))
                    .placeholder(R.drawable.bg_grey_eee)
                    .centerCrop()
                    .into(ivPhoto);
        } else if (item.getPicByte() != null) {
            ImageLoader.with(ivPhoto)
                    .load(MediaUtils.decodeImage(item.getPicByte()))
                    .placeholder(R.drawable.bg_grey_eee)
                    .centerCrop()
                    .into(ivPhoto);
        } else if (!TextUtils.isEmpty(item.getMediaUrl())) {
            ImageLoader.with(getContext())
                    .load(item.getMediaUrl())
                    .placeholder(R.drawable.bg_grey_eee)
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.photoImageView));
        } else {
            ImageLoader.with(ivPhoto)
                    .load(R.drawable.default_icon)
                    .into(ivPhoto);
        }
        // Type 1 is set by PhotoAlbumEntry.fromMessages for videos. Rows are recycled, so the else
        // branch must hide the badge and duration again. Otherwise a photo row reused from a video
        // row would keep them.
        if (item.getType() == 1) {
            ivIcon.setVisibility(View.VISIBLE);
            tvVideoTime.setVisibility(View.VISIBLE);
            tvVideoTime.setText(item.getVideoDuration());
        } else {
            ivIcon.setVisibility(View.GONE);
            tvVideoTime.setVisibility(View.GONE);
        }

    }
}
