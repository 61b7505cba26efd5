/*
 * Callback for emoticon picks, with one method for user-added custom emoticons and one for
 * built-in BibiEmoticon entries.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon;

import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.BibiEmoticon;

public interface EmoticonSelectListener {

    /**
     * select custom emoticon
     *
     * @param emoticon the selected custom emoticon
     */
    void onCustomEmoticonSelected(CustomEmoticon emoticon);

    void onBibiEmoticonSelected(BibiEmoticon emoji);
}
