package com.dravira.earlyaccess.view.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravira.earlyaccess.view.verticaltablayout.adapter.TabAdapter;
import com.dravira.earlyaccess.view.verticaltablayout.widget.TabView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A scrolling column of tabs (its only child, getChildAt(0), holds them). Selecting a tab tells the
 * listeners and, once setupWithFragment was called, shows the fragment with the same index.
 */
public class VerticalTabLayout extends ScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout tabContainer;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selectedPosition = -1;
    private FragmentManager fragmentManager;
    @IdRes
    private int containerId;
    private List<Fragment> fragments;
    /** Fragments given to the manager (adds are committed later, so isAdded may still be false). */
    private final Set<Fragment> addedFragments = new HashSet<>();

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.VERTICAL);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Replaces all tabs by the adapter's; no tab is selected afterwards. */
    public void setTabAdapter(TabAdapter adapter) {
        tabContainer.removeAllViews();
        selectedPosition = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            TabView tab = new TabView(getContext());
            tab.setConfig(adapter.getTitle(i));
            if (adapter.getBackground(i) != 0) {
                tab.setBackgroundResource(adapter.getBackground(i));
            }
            final int position = i;
            tab.setOnClickListener(v -> setTabSelected(position));
            tabContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public int getTabCount() {
        return tabContainer.getChildCount();
    }

    public TabView getTabAt(int position) {
        return (TabView) tabContainer.getChildAt(position);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    /** Selects the tab; positions outside the tabs are ignored. Selecting the selected tab again reports a reselect. */
    public void setTabSelected(int position) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        TabView tab = getTabAt(position);
        if (position == selectedPosition) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab, position);
            }
            return;
        }
        if (selectedPosition >= 0 && selectedPosition < getTabCount()) {
            getTabAt(selectedPosition).setSelected(false);
        }
        selectedPosition = position;
        tab.setSelected(true);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab, position);
        }
        showFragment();
    }

    /** Ties fragment i to tab i; the fragments are shown one at a time in the container. */
    public void setupWithFragment(FragmentManager manager, @IdRes int containerId, List<Fragment> fragments) {
        if (this.fragments != null && fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment old : this.fragments) {
                if (addedFragments.contains(old) && !fragments.contains(old)) {
                    ft.remove(old);
                    addedFragments.remove(old);
                }
            }
            ft.commitAllowingStateLoss();
        }
        this.fragmentManager = manager;
        this.containerId = containerId;
        this.fragments = fragments;
        showFragment();
    }

    private void showFragment() {
        if (fragments == null || selectedPosition < 0 || selectedPosition >= fragments.size()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == selectedPosition) {
                if (addedFragments.add(fragment)) {
                    ft.add(containerId, fragment);
                } else {
                    ft.show(fragment);
                }
            } else if (addedFragments.contains(fragment)) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }
}
