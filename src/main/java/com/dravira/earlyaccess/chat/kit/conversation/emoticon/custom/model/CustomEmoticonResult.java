/*
 * One page of a fetched emoticon list. content starts as an empty list, not null, and comes with a
 * nextOffset value.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CustomEmoticonResult {
    public int nextOffset;
    public List<CustomEmoticon> content = new ArrayList<>();

    @Override
    public String toString() {
        return "CustomEmotionResult{" +
                "content=" + content +
                ", nextOffset=" + nextOffset +
                '}';
    }
}
