package com.dravira.image.pick.tool.bean;

import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of the picker: its name, path, cover item and the items in it.
 */
public class MediaFolder implements Serializable {
    public String name;
    public String path;
    public MediaEntryItem cover;
    public ArrayList<MediaEntryItem> images;
}
