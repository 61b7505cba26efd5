/*
 * Groups queried media entries into MediaFolder lists for the picker. buildFolders first drops
 * images whose file no longer exists, merges the rest with the videos, and sorts the merged list
 * newest first into one all-media folder keyed ALL_IMAGES_FOLDER_ID. Images, but not videos, are
 * also grouped by bucket id into their own folders. The folders are then ordered by entry count,
 * largest first, and the two wrapper methods pass null for the list they lack.
 */
package com.dravira.image.pick.tool.loader;

import android.content.Context;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;
import com.dravira.image.pick.tool.bean.MediaFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaFolderGrouper {

    public static final int ALL_IMAGES_FOLDER_ID = -1;
    public static final int VIDEO_FOLDER_ID = -2;

    /**
     * Besides returning folders, this removes missing-file entries from the caller's imageItems
     * list.
     */
    public static List<MediaFolder> buildImageFolders(Context context, ArrayList<MediaEntryItem> imageItems) {
        return buildFolders(context, imageItems, null);
    }

    /**
     * 视频不按文件夹拆分,只生成包含全部视频的文件夹
     */
    public static List<MediaFolder> buildVideoFolders(Context context, ArrayList<MediaEntryItem> videos) {
        return buildFolders(context, null, videos);
    }


    /**
     * 获取后的视频列表是以时间多少排序的,越大越前,最后的视频文件夹应该也是按把视频数量多少排序,越大越前
     */
    public static List<MediaFolder> buildFolders(Context context, ArrayList<MediaEntryItem> imageItems, ArrayList<MediaEntryItem> videos) {
        Map<Integer, MediaFolder> folderMap = new HashMap<Integer, MediaFolder>();

        // A separate list, so sorting the merged entries leaves imageItems in its query order for
        // the per-bucket pass below.
        ArrayList<MediaEntryItem> currentEntryList = new ArrayList<>();

//先把不存在的文件过滤出去,后面就可以方便一点了

        if (imageItems != null) {
            Iterator<MediaEntryItem> iterator = imageItems.iterator();
            while (iterator.hasNext()) {
                MediaEntryItem next = iterator.next();
                if (!FileUtils.exists2(next.getMediaLocalPath())) {
                    iterator.remove();
                }
            }
            currentEntryList.addAll(imageItems);
        }


        if (videos != null) {
            currentEntryList.addAll(videos);
        }


//时间越大越前
        Collections.sort(currentEntryList, new Comparator<MediaEntryItem>() {
            @Override
            public int compare(MediaEntryItem lhs, MediaEntryItem rhs) {
                if (lhs.getCreateTime() > rhs.getCreateTime()) {
                    return -1;
                } else if (lhs.getCreateTime() < rhs.getCreateTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // With no images and no videos, no folder is created and the method returns an empty list.
        if (!currentEntryList.isEmpty()) {
            MediaFolder allImagesFolder = new MediaFolder();
            allImagesFolder.images = currentEntryList;
            allImagesFolder.name = context.getResources().getString(R.string.all_images);
            allImagesFolder.path = "/";
            // The cover is the newest entry because the list was just sorted by create time,
            // descending.
            allImagesFolder.cover = currentEntryList.get(0);
            folderMap.put(ALL_IMAGES_FOLDER_ID, allImagesFolder);
        }


        if (imageItems != null) {
            for (int i = 0, size = imageItems.size(); i < size; i++) {
                MediaEntryItem img = imageItems.get(i);
                int folderId = img.getFolderId();
                // The first image seen for a bucket becomes its cover; with ImageQuery's
                // DATE_ADDED descending order, that is the bucket's newest image.
                MediaFolder folder = folderMap.get(folderId);
                if (folder == null) {
                    folder = new MediaFolder();
                    folder.images = new ArrayList<>();
                    folder.images.add(img);
                    folder.name = img.getFolderName();
                    folder.cover = img;
                } else {
                    folder.images.add(img);
                }

                folderMap.put(folderId, folder);

            }


        }

        List<MediaFolder> folders = new ArrayList<MediaFolder>();
        Set<Integer> integers = folderMap.keySet();
        for (Integer i : integers) {
            folders.add(folderMap.get(i));
        }

        // Example: bucket A with 3 images and bucket B with 1, plus 2 videos, give an all-media
        // folder of 6, then A with 3, then B with 1. The all-media folder holds every entry, so no
        // bucket can outrank it; on equal counts the stable sort keeps HashMap key order.
        Collections.sort(folders, new Comparator<MediaFolder>() {
            @Override
            public int compare(MediaFolder lhs, MediaFolder rhs) {
                if (lhs.images.size() > rhs.images.size()) {
                    return -1;
                } else if (lhs.images.size() < rhs.images.size()) {
                    return 1;
                }
                return 0;
            }
        });


        return folders;
    }


}
