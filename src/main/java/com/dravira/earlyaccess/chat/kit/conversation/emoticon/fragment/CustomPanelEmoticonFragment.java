/*
 * Shows the user's own emoticons in a four-column grid with the add tile first. bindViews seeds a
 * placeholder, then loadEmoticons fetches from the shared EmoticonViewModel and replaces the whole
 * list with the adapter's add placeholder plus the filtered result; refreshEmoticons repeats that
 * fetch. Emoticons pushed through the view model's custom-emoticon live data are inserted just
 * after the add tile. Every tap, the add tile included, goes to notifyEmoticonSelected.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.EmoticonImageCompressor;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.EmoticonViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.GridDividerItemDecoration;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.adapter.CustomEmoticonAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.EmoticonLoader;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class CustomPanelEmoticonFragment extends BaseFragment {

    private static final String TAG = "CustomEmoticon";
    @BindView(R.id.customList)
    RecyclerView customList;
    private CustomEmoticonAdapter adapter;
    private EmoticonViewModel viewModel;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_emoticon_list;
    }

    @Override
    protected void bindViews(View parent) {
        super.bindViews(parent);
        EmoticonLoader.getInstance();
        parent.setBackground(null);
        Fragment parentFragment = getParentFragment();
        viewModel = ViewModelProviders.of(parentFragment).get(EmoticonViewModel.class);
        // canAdd true picks the panel add icon; singleColumn false hides the alt text.
        adapter = new CustomEmoticonAdapter(true, false);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        int itemSpacing = SizeUtils.dp2px(10.0F);
        // No gap above the first row, but a gap below the last.
        GridDividerItemDecoration dividerItemDecoration
                = new GridDividerItemDecoration.Builder(context)
                .setIncludeTopEdge(false)
                .setIncludeBottomEdge(true)
                .setSpacing(itemSpacing, itemSpacing)
                .build();
        customList.setLayoutManager(layoutManager);
        customList.addItemDecoration(dividerItemDecoration);
        customList.setAdapter(adapter);
        // This placeholder shows until the first load. setEmoticons with replace set then clears
        // getData() and inserts the adapter's own placeholder instead.
        adapter.addData(CustomEmoticon.fakeAdd());
        loadEmoticons();

        // The lambda's adapter parameter hides the field of the same name. The add placeholder is
        // passed on too, and isAdd() tells it apart.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (viewModel != null) {
                viewModel.notifyEmoticonSelected((CustomEmoticon) adapter.getItem(position));
            }
        });

        viewModel
                .getCustomEmoticonLiveData()
                .observe(this, emoticon -> {
                    // Index 1 puts the new emoticon right after the add tile, so it relies on the
                    // tile already being at index 0.
                    adapter.addData(1, emoticon);
                });

        showContentView();
    }

    private void loadEmoticons() {
        // On success with non-null content the whole list is replaced. On error only a log entry
        // is written, and the grid keeps what it already showed.
        Disposable disposable = viewModel.fetchUserEmoticons().subscribe(result -> {
            List<CustomEmoticon> content = result.content;
            if (content != null) {
                List<CustomEmoticon> emoticons = EmoticonImageCompressor.filterPassed(content);
                // The count logged is of result.content before filtering, so it can be larger than
                // what the grid shows.
                AppLog.logNotice(TAG, "load all emoticon:" + result.content.size());
                adapter.setEmoticons(true, true, emoticons);
            }
        }, e -> {
            AppLog.logError(TAG, "fetchEmoticonError", e);
        });
        // The subscription goes to the view model instead of being kept in this fragment.
        viewModel.addDisposable(disposable);
    }

    public void refreshEmoticons() {
        AppLog.logNotice(TAG, "updateEmoticon");
        loadEmoticons();
    }
}
