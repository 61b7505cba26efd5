/*
 * Shows the emoticons of one package, given as an EmoticonPkgInfo, in a four-column grid with alt
 * text and no add tile. newInstance stores the package in the arguments, bindViews reads it back,
 * and onLazyInitView builds the list and starts the fetch through the parent's EmoticonViewModel.
 * A successful fetch replaces the list and shows it. A failure, or a missing package, shows the
 * error view instead, and tapping that view shows a loading state and fetches again.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.EmoticonViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.GridDividerItemDecoration;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.adapter.CustomEmoticonAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.model.EmoticonPkgInfo;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.view.DefaultErrorView;

import io.reactivex.disposables.Disposable;

public class PkgEmoticonFragment extends BaseFragment {
    private static final String TAG = "CustomEmoticon";
    private EmoticonViewModel viewModel;
    private CustomEmoticonAdapter adapter;
    private EmoticonPkgInfo packageInfo;
    @BindView(R.id.customList)
    RecyclerView customList;
    private static final String ARG_PACKAGE_INFO = "PACKAGE_INFO";
    @BindView(R.id.errorView)
    DefaultErrorView errorView;
    /**
     * Computed when the fragment object is created and used as the 10dp gap both ways.
     */
    private int itemSpacing = SizeUtils.dp2px(10.0F);

    /**
     * Uses viewModel and adapter, which are set in onLazyInitView, so it must not run earlier. With no
     * package info, the error view is shown at once.
     */
    private void loadPackageEmoticons() {
        if (packageInfo != null) {
            Disposable disposable = viewModel
                    .fetchPackageEmoticons(packageInfo.id)
                    .subscribe(r -> {
                        // replace true with withAdd false clears the grid and shows only the
                        // fetched emoticons. A null result makes setEmoticons return early, so the
                        // old list stays.
                        adapter.setEmoticons(true, false, r);
                        showContentView();
                        errorView.setVisibility(View.GONE);
                        customList.setVisibility(View.VISIBLE);
                    }, e -> {
                        showErrorView();
                        // The short toast comes after the error view is already shown.
                        ToastUtils.showShort("自定义表情获取失败");
                    });
            viewModel.addDisposable(disposable);
        } else {
            showErrorView();
        }
    }

    private void showErrorView() {
        // The content view is shown first so that the layout holding errorView is visible at all;
        // the error view then takes the list's place inside it.
        showContentView();
        errorView.setVisibility(View.VISIBLE);
        customList.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_emoticon_list;
    }

    @Override
    protected void bindViews(View parent) {
        super.bindViews(parent);
        parent.setBackground(null);
        // Only the package is read here; list setup waits for onLazyInitView().
        Bundle args = getArguments();
        if (args != null) {
            packageInfo = args.getParcelable(ARG_PACKAGE_INFO);
        }
    }


    /**
     * The package goes into the arguments bundle under ARG_PACKAGE_INFO, so it comes back with the
     * fragment when it is recreated and is read in bindViews.
     */
    public static PkgEmoticonFragment newInstance(EmoticonPkgInfo packageInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PACKAGE_INFO, packageInfo);
        PkgEmoticonFragment fragment = new PkgEmoticonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        AppLog.logNotice(TAG, "onLazyInitView:" + this + ", visible:" + getUserVisibleHint());
        super.onLazyInitView(savedInstanceState);
        // The view model is scoped to the parent fragment and shared with the sibling panels that
        // use the same owner.
        viewModel = ViewModelProviders.of(getParentFragment()).get(EmoticonViewModel.class);
        // canAdd true picks the panel add icon and singleColumn true shows the alt text. The add
        // tile is never inserted here, because setEmoticons is called with withAdd false.
        adapter = new CustomEmoticonAdapter(true, true);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        GridDividerItemDecoration dividerItemDecoration
                = new GridDividerItemDecoration.Builder(context)
                .setIncludeTopEdge(false)
                .setIncludeBottomEdge(false)
                .setSpacing(itemSpacing, itemSpacing)
                .build();
        customList.setLayoutManager(layoutManager);
        customList.addItemDecoration(dividerItemDecoration);
        customList.setAdapter(adapter);
        // The lambda's adapter parameter hides the field; it is the adapter that received the
        // click.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (viewModel != null) {
                viewModel.notifyEmoticonSelected((CustomEmoticon) adapter.getItem(position));
            }
        });
        errorView.setOnClickListener(v -> {
            // The loading state stays until the retry's success or failure path calls
            // showContentView again.
            showState(new LoadingBean());
            loadPackageEmoticons();
        });
        loadPackageEmoticons();
    }
}
