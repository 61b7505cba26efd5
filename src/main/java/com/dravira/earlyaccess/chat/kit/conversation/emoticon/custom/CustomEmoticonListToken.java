/*
 * Gson type token that captures the generic type List<CustomEmoticon> so a JSON array can be read
 * into it; it also keeps the fragment passed to its constructor.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;

import java.util.List;

class CustomEmoticonListToken extends TypeToken<List<CustomEmoticon>> {
    final CustomEmoticonFragment fragment;

    CustomEmoticonListToken(CustomEmoticonFragment fragment) {
        this.fragment = fragment;
    }
}
