/*
 * Holds one process-wide picking session shared by every caller of getInstance: the scanned
 * folders, which folder is shown, the chosen items and whether choosing is allowed. The folder
 * list and the index together decide what getCurrentFolderImages returns. clearInstance drops the
 * shared object so the next getInstance starts empty.
 */
package com.dravira.image.pick.tool;

import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.image.pick.tool.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;

public class MediaPicker {

    private static MediaPicker instance;

    private List<MediaFolder> folders; // 所有的图片数据
    private ArrayList<MediaEntryItem> selectedItems = new ArrayList<>(); // 被选中的图片列表
    private int currentFolderIndex = 0; // 当前选择的文件夹标号

    private boolean selectable = true; // 是否可以选中

    private MediaPicker() {
        // empty body
    }

    public static synchronized MediaPicker getInstance() {
        if (instance == null) {
            instance = new MediaPicker();
        }
        return instance;
    }

    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;
    }

    public List<MediaFolder> getFolders() {
        return this.folders;
    }

    public int getCurrentFolderIndex() {
        return currentFolderIndex;
    }

    public void setCurrentFolderIndex(int index) {
        currentFolderIndex = index;
    }

    /**
     * Returns the live list, so a caller that edits it changes the session's selection.
     */
    public ArrayList<MediaEntryItem> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelected(MediaEntryItem item) {
        return selectedItems.contains(item);
    }

    /**
     * position is not used. Selecting the same item twice adds it twice, and deselecting removes
     * only the first match found by equals.
     */
    public void updateSelection(int position, MediaEntryItem item, boolean selected) {
        if (selected) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public int getSelectedCount() {
        return selectedItems == null ? 0 : selectedItems.size();
    }

    public ArrayList<MediaEntryItem> getCurrentFolderImages() {
        // Null before setFolders is called; otherwise the images of the folder at
        // currentFolderIndex.
        return folders == null ? null : folders.get(currentFolderIndex).images;
    }

    /**
     * Callers still holding the old object keep its state.
     */
    public void clearInstance() {
        instance = null;
    }

    public void clearSelected() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }
}
