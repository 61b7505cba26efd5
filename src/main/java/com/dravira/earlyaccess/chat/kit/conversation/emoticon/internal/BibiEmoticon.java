/*
 * Holds one emoticon entry (id, asset file name, lookup key and alt text) as filled from JSON by
 * the loader, plus a marker entry whose id is ID_DELETE.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal;

import androidx.annotation.Keep;

@Keep
public class BibiEmoticon {
    private final static BibiEmoticon DELETE_ICON = new BibiEmoticon() {{
        id = ID_DELETE;
    }};
    public static final int ID_DELETE = -1;
    public int id;
    public String file;
    public String key;
    public String alt;

    /**
     * Returns one shared instance on every call, so changing its fields changes them for all
     * callers; isDelete is true for it because its initializer sets id to -1.
     */
    public static BibiEmoticon createDelete() {
        return DELETE_ICON;
    }

    public boolean isDelete() {
        return id == ID_DELETE;
    }

    @Override
    public String toString() {
        return "BibiEmoticon{" +
                "id=" + id +
                ", file='" + file + '\'' +
                ", key='" + key + '\'' +
                ", alt='" + alt + '\'' +
                '}';
    }
}
