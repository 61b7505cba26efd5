/*
 * Drives a conversation's emoticon panel: a TabLayout tied to a ViewPager whose first two pages
 * are fixed fragments, followed by one page per emoticon package loaded through the view model.
 * The constructor binds views, sets up the pager adapter and icon tabs, then starts the package
 * fetch. When packages arrive, tabs and pages are extended and tab icons redrawn. The refresh
 * methods forward to the fixed fragments, but only while those fragments are added.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.EmoticonViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.fragment.BibiEmoticonFragment;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.fragment.CustomPanelEmoticonFragment;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.fragment.PkgEmoticonFragment;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.model.EmoticonPkgInfo;
import com.dravira.earlyaccess.chat.kit.widget.ViewPagerFixed;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class EmoticonHelper {

    private static final String TAG = "CustomEmoticon";
    public static final String UPDATE_EMOTICON_EXTRA = "UPDATE_EMOTICON";
    @BindView(R.id.emoticonTabLayout)
    TabLayout mEmoticonTabLayout;

    @BindView(R.id.emoticonViewPager)
    ViewPagerFixed mViewPager;

    public static final int TAB_EMOJI = 0;
    public static final int TAB_COLLECTION = 1;

    /**
     * Icons for the fixed tabs, in the same order as the fragments list; its length is the tab
     * index where package tabs begin.
     */
    private int[] tabIcons = {
            R.drawable.icon_input_emoji,
            R.drawable.icon_input_collection
    };

    private List<Fragment> fragments;
    private EmoticonViewModel viewModel;
    private EmoticonPagerAdapter pagerAdapter;
    private Context context;
    private List<EmoticonPkgInfo> pkgInfos;

    public EmoticonHelper(ConversationFragment fragment, View view, EmoticonSelectListener selectListener) {
        ButterKnife.bind(this, view);
        // Scoped to the conversation fragment, so code asking that same fragment for
        // EmoticonViewModel gets this instance and the listener set on it.
        viewModel = ViewModelProviders.of(fragment).get(EmoticonViewModel.class);
        viewModel.setListener(selectListener);
        context = fragment.getContext();

        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout.Tab tab = mEmoticonTabLayout.newTab();
            mEmoticonTabLayout.addTab(tab);
        }
        mEmoticonTabLayout.setupWithViewPager(mViewPager);

        fragments = new ArrayList<>(2);
        fragments.add(new BibiEmoticonFragment());
        fragments.add(new CustomPanelEmoticonFragment());

        pagerAdapter = new EmoticonPagerAdapter(fragment.getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        mViewPager.setOffscreenPageLimit(3);

        // pkgInfos is still null here, so only the fixed tabs get icons; package tabs get theirs
        // when the fetch calls this again.
        addCustomTabViews();
        loadPkgInfos();
    }

    private void addCustomTabViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ImageView icon;
        for (int i = 0; i < tabIcons.length; i++) {
            View tabView = inflater.inflate(R.layout.layout_emoticon_tab, mEmoticonTabLayout, false);
            icon = tabView.findViewById(R.id.icon_emoticon_tab);
            icon.setImageResource(tabIcons[i]);
            // getTabAt returns null for an index with no tab, so this relies on the TabLayout
            // already holding a tab for each index used.
            mEmoticonTabLayout.getTabAt(i).setCustomView(tabView);
        }
        if (pkgInfos == null || pkgInfos.isEmpty()) {
            return;
        }
        for (int i = 0; i < pkgInfos.size(); i++) {
            View tabView = inflater.inflate(R.layout.layout_emoticon_tab, mEmoticonTabLayout, false);
            icon = tabView.findViewById(R.id.icon_emoticon_tab);
            ImageLoader.with(context).load(pkgInfos.get(i).icon).into(icon);
            // Package i's tab comes after the fixed tabs: with two fixed icons, package 0 is tab
            // 2.
            mEmoticonTabLayout.getTabAt(tabIcons.length + i).setCustomView(tabView);
        }

    }

    public void loadPkgInfos() {
        viewModel.addDisposable(viewModel.fetchEmoticonPackages().subscribe(infos -> {
            Log.d(TAG, "pkgInfo:" + infos);
            // A null or empty result leaves tabs, adapter and pkgInfos as they were.
            if (infos == null || infos.isEmpty()) {
                return;
            }
            pkgInfos = infos;
            for (EmoticonPkgInfo pkgInfo : infos) {
                mEmoticonTabLayout.addTab(mEmoticonTabLayout.newTab().setText(pkgInfo.title));
            }
            // The adapter count grows to fixed pages plus packages before custom tab views are
            // redrawn for the new tabs.
            pagerAdapter.setPkgInfos(infos);
            addCustomTabViews();
        }, error -> {
            AppLog.logError(TAG, "listPackage", error);
        }));
    }

    public void refreshBibiEmoticons() {
        // Skips the refresh when the fragment at TAB_EMOJI is missing, of another type, or not
        // added.
        if (fragments.size() <= TAB_EMOJI) {
            return;
        }
        Fragment fragment = fragments.get(TAB_EMOJI);
        if (fragment instanceof BibiEmoticonFragment && fragment.isAdded()) {
            BibiEmoticonFragment emoticonFragment = (BibiEmoticonFragment) fragment;
            emoticonFragment.refreshRecent();
        }
    }

    public void handleIntent(Intent data) {
        // data must be non-null; a missing extra counts as false.
        if (data.getBooleanExtra(UPDATE_EMOTICON_EXTRA, false)) {
            refreshCustomPanel(false);
        }
    }

    public void refreshCustomPanel(boolean loadPackage) {
        if (fragments.size() <= TAB_COLLECTION) {
            return;
        }
        Fragment fragment = fragments.get(TAB_COLLECTION);

        // Reloading packages first jumps to the built-in page without animation, and starts no new
        // fetch while the view model reports one loading.
        if (loadPackage) {
            //返回到哔咔热门表情的页面
            mViewPager.setCurrentItem(TAB_EMOJI, false);
            if (!viewModel.isLoading()) {
                loadPkgInfos();
            }
        }
        if (fragment instanceof CustomPanelEmoticonFragment && fragment.isAdded()) {
            CustomPanelEmoticonFragment emoticonFragment = (CustomPanelEmoticonFragment) fragment;
            emoticonFragment.refreshEmoticons();
        }
    }

    public void filterEmoticons(CharSequence filter) {
        if (viewModel != null) {
            viewModel.getLogger().recordUsage(filter);
        }
    }

    static class EmoticonPagerAdapter extends FragmentStatePagerAdapter {

        @Nullable
        private List<EmoticonPkgInfo> pkgInfos;
        @Nullable
        private List<Fragment> fragments;

        public EmoticonPagerAdapter(@NonNull FragmentManager fm) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        public void setPkgInfos(List<EmoticonPkgInfo> pkgInfos) {
            this.pkgInfos = pkgInfos;
            notifyDataSetChanged();
        }

        /**
         * Fixed fragments keep their place. Anything else, such as a package page, returns
         * POSITION_NONE, so notifyDataSetChanged makes the pager destroy it and ask getItem again.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (fragments != null && fragments.contains(object)) {
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Fixed pages plus packages, e.g. 2 + 3 = 5; 0 while no fragments list is set.
            if (fragments != null) {
                int sum = fragments.size();
                if (pkgInfos != null) {
                    sum += pkgInfos.size();
                }
                return sum;
            }
            return 0;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            if (fragments == null)
                return new Fragment();
            // Positions below the fixed count return the same shared instances. With 2 fixed
            // pages, position 3 maps to index 1 and builds a new PkgEmoticonFragment for the
            // second package; any position past the end gets an empty Fragment.
            if (position < fragments.size()) {
                return fragments.get(position);
            }
            int index = position - fragments.size();
            if (pkgInfos != null && index < pkgInfos.size()) {
                return PkgEmoticonFragment.newInstance(pkgInfos.get(index));
            }
            return new Fragment();
        }
    }
}
