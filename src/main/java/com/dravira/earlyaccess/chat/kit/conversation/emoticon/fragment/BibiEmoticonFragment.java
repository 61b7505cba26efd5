/*
 * Shows recently used built-in emoticons in a seven-column grid next to a delete button. Both
 * report through an EmoticonViewModel shared from the parent fragment. bindViews builds the grid
 * and fills it from the view model's logger. refreshRecent reloads the list later, so it must run
 * only after bindViews has created recentAdapter. A tap on an emoticon and a tap on delete both
 * end in notifyBibiEmoticonSelected; the delete arrives as a BibiEmoticon.createDelete() item.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.BibiEmoticonAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.EmoticonViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.GridDividerItemDecoration;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.BibiEmoticon;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.util.AppLog;

import java.util.Collections;
import java.util.List;

public class BibiEmoticonFragment extends BaseFragment {
    private BibiEmoticonAdapter recentAdapter;
    private EmoticonViewModel viewModel;
    @BindView(R.id.recyclerview)
    RecyclerView emoticonList;

    /**
     * The 7 asked for here matches the grid's span count of 7. With no view model the result is an
     * empty list.
     */
    private List<BibiEmoticon> loadRecentEmoticons() {
        if (viewModel != null) {
            return viewModel.getLogger().getRecentEmoticons(7);
        }
        return Collections.emptyList();
    }

    public void refreshRecent() {
        AppLog.logNotice(className, "refreshRecentEmoticon() called");
        recentAdapter.updateRecentEmoticons(loadRecentEmoticons());
    }

    @Override
    protected void bindViews(View parent) {
        super.bindViews(parent);
        parent.setBackground(null);
        Fragment parentFragment = getParentFragment();
        // Using the parent fragment as the owner returns the view model held by that parent, so
        // sibling panels that ask with the same owner get the same instance.
        viewModel = ViewModelProviders.of(parentFragment).get(EmoticonViewModel.class);
        // The same 10dp spacing is used between columns and between rows.
        int spacingPx = SizeUtils.dp2px(10.0F);
        GridDividerItemDecoration itemDecoration
                = new GridDividerItemDecoration.Builder(context)
                .setSpacing(spacingPx, spacingPx)
                .build();

        // The adapter must exist before the span lookup below runs, because that lookup asks it
        // for each position's view type.
        recentAdapter = new BibiEmoticonAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        // TYPE_EMOTICON takes one cell, and every other type spans the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recentAdapter.getItemViewType(position) == BibiEmoticonAdapter.TYPE_EMOTICON) {
                    return 1;
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });
        emoticonList.setLayoutManager(layoutManager);
        emoticonList.setAdapter(recentAdapter);
        emoticonList.addItemDecoration(itemDecoration);
        // The first fill goes through resetRecentEmoticons; later refreshes use
        // updateRecentEmoticons.
        recentAdapter.resetRecentEmoticons(loadRecentEmoticons());
        recentAdapter.setOnEmoticonClickListener((emoticon, position) -> {
            if (viewModel != null) {
                viewModel.notifyBibiEmoticonSelected(emoticon);
            }
        });
        showContentView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_bibi_emoticon_list;
    }

    /**
     * The delete key takes the same path as a chosen emoticon, marked by createDelete().
     */
    @OnClick(R.id.deleteBtn)
    public void onDeleteBtn() {
        if (viewModel != null) {
            viewModel.notifyBibiEmoticonSelected(BibiEmoticon.createDelete());
        }
    }
}
