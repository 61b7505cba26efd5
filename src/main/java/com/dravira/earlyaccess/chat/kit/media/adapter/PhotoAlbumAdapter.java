/*
 * Builds a multi-type list adapter for a photo album. The photo and title providers draw the rows,
 * and each entry's own itemType field picks which provider draws a given row.
 */
package com.dravira.earlyaccess.chat.kit.media.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhotoAlbumAdapter extends BaseProviderMultiAdapter<PhotoAlbumEntry> {

    public PhotoAlbumAdapter() {
        addItemProvider(new PhotoItemProvider());
        addItemProvider(new PhotoTitleProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends PhotoAlbumEntry> data, int position) {
        return data.get(position).itemType;
    }
}
