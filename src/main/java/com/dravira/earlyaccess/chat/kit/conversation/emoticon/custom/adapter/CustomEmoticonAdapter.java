/*
 * Holds the emoticon grid's data and hands each item to the add-tile provider or the
 * custom-emoticon provider by its itemType. An optional add placeholder sits at index 0.
 * setEditing removes or restores it there, so index 0 must hold it before editing is switched on.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CustomEmoticonAdapter extends BaseProviderMultiAdapter<CustomEmoticon> {

    private boolean editing = false;
    /**
     * One shared instance, so setEditing and setEmoticons put the same object in and take it out
     * of the list.
     */
    private CustomEmoticon addPlaceholder = CustomEmoticon.fakeAdd();

    public CustomEmoticonAdapter(boolean canAdd, boolean singleColumn) {
        addItemProvider(new AddEmoticonProvider(canAdd));
        addItemProvider(new CustomEmoticonProvider(singleColumn));
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    protected int getItemType(@NotNull List<? extends CustomEmoticon> data, int position) {
        return data.get(position).itemType;
    }

    /**
     * Example: data [add, a, b]; setEditing(true) gives [a, b] and setEditing(false) gives [add,
     * a, b] again.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            removeAt(0);
        } else {
            addData(0, addPlaceholder);
        }
        notifyDataSetChanged();
    }

    /**
     * Example: setEmoticons(true, true, [a, b]) clears the data and inserts the placeholder into
     * the given list itself, giving [add, a, b], so that list must accept add(0, ...). With
     * replace false the list is appended as is. A null list with withAdd false returns at once and
     * leaves the data unchanged.
     */
    public void setEmoticons(boolean replace, boolean withAdd, List<CustomEmoticon> list) {
        if (list == null) {
            if (!withAdd) {
                return;
            }
            list = new ArrayList<>();
        }
        if (replace) {
            getData().clear();
            notifyDataSetChanged();
            if (withAdd) {
                list.add(0, addPlaceholder);
            }
        }
        addData((Collection<? extends CustomEmoticon>) list);
    }
}
