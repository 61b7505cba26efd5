/*
 * Renders the date section headers of the photo album, showing the entry's title, which
 * fromMessages fills with month and day text. A null entry shows a fixed fallback string.
 */
package com.dravira.earlyaccess.chat.kit.media.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhotoTitleProvider extends BaseItemProvider<PhotoAlbumEntry> {
    @Override
    public int getItemViewType() {
        return PhotoAlbumItemType.VIEW_TYPE_TITLE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_photo_title;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable PhotoAlbumEntry data) {
        TextView view = helper.getView(R.id.sectionTitle);
        view.setText(data != null ? data.title : "hello");
    }
}
