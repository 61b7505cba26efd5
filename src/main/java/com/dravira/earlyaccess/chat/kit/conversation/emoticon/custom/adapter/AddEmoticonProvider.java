/*
 * Renders the add tile of the emoticon grid. CustomEmoticonAdapter registers it, and any item
 * whose itemType is ITEM_TYPE_ADD is bound here: it inflates layout_add_emotion and sets its one
 * image.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.adapter;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;

import org.jetbrains.annotations.NotNull;

public class AddEmoticonProvider extends BaseItemProvider<CustomEmoticon> {
    /**
     * Fixed at construction from CustomEmoticonAdapter's canAdd argument: true shows
     * ic_panel_add_emoticon and false shows ic_add_emoji, whatever the item holds.
     */
    private boolean editing;

    public AddEmoticonProvider(boolean editing) {
        this.editing = editing;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, CustomEmoticon item) {
        helper.setImageResource(R.id.addEmoticonView, editing ? R.drawable.ic_panel_add_emoticon : R.drawable.ic_add_emoji);
    }

    @Override
    public int getItemViewType() {
        return ItemTypes.ITEM_TYPE_ADD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_add_emotion;
    }
}
