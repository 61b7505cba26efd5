/*
 * Row-type keys that link PhotoAlbumEntry.itemType to the photo and title providers.
 */
package com.dravira.earlyaccess.chat.kit.media.adapter;

public interface PhotoAlbumItemType {
    int VIEW_TYPE_PHOTO = 1;
    int VIEW_TYPE_TITLE = 2;
}
