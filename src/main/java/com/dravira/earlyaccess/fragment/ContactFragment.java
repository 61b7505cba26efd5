/*
 * Shows contacts as a tab strip over a pager of groups, friends and followed games. When the
 * arguments carry from_forward set to true, the games tab is dropped, a selection bar is shown and
 * the screen becomes a picker: ConversationSelectListener callbacks toggle conversations into
 * selectedConversations, up to ForwardFragment.getMaxForwardCount(), and the confirm button hands
 * them back to the calling activity in a RESULT_OK intent. bindViews must replace tabTitles and
 * tabFragments before initViewPager reads them, because both adapters take their size from
 * tabTitles. Pager events are relayed to the MagicIndicator, and tab selections are logged as
 * clicks.
 */
package com.dravira.earlyaccess.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.conversation.forward.ForwardFragment;
import com.dravira.earlyaccess.chat.kit.friend.FriendListFragment;
import com.dravira.earlyaccess.chat.kit.group.GroupListFragment;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.view.textview.ScaleTitleView;
import com.dravira.earlyaccess.widget.NoScrollViewPager;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ContactFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ConversationSelectListener {

    @BindView(R.id.down_indicator)
    MagicIndicator magicIndicator;

    @BindView(R.id.down_viewpager)
    NoScrollViewPager viewPager;

    /**
     * These selection-bar views may be null, so every use checks for null first.
     */
    @Nullable
    @BindView(R.id.selectCountTv)
    TextView selectCountTv;

    @Nullable
    @BindView(R.id.sureTv)
    TextView sureTv;

    @Nullable
    @BindView(R.id.selectLayout)
    View selectLayout;

    /**
     * Conversations picked in forward mode, kept in the order they were selected;
     * onConversationConfirm returns the whole list.
     */
    private ArrayList<Conversation> selectedConversations = new ArrayList<>();

    private String[] tabTitles = new String[]{"群组", "好友", "游戏"};
    /**
     * Matches tabTitles index for index; getItem creates each class by reflection through its
     * no-argument constructor.
     */
    private Class[] tabFragments = new Class[]{GroupListFragment.class, FriendListFragment.class,
            AttentionGameFragment.class};
    private boolean fromForward = false;

    /**
     * Gives the tab strip and the pager the same count, so tab i and page i line up. Tapping a
     * title moves the pager, and this fragment, registered as the pager's listener, relays page
     * events back to the strip.
     */
    private void initViewPager() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView titleView = new ScaleTitleView(context);
                titleView.setText(tabTitles[index]);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setmNormalTextSize(16);
                titleView.setSelectedColor(Color.parseColor("#333333"));
                titleView.setmSelectTextSize(16);
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.colorPrimary));
                indicator.setMode(2);
                indicator.setRoundRadius(DensityUtils.dp2px(1.5));
                indicator.setLineWidth(DensityUtils.dp2px(13.0));
                indicator.setLineHeight(DensityUtils.dp2px(3.0));
                return indicator;
            }
        });
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // Uses the child fragment manager so the tab fragments belong to this fragment rather than
        // to the activity.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                try {
                    fragment = (Fragment) tabFragments[position].newInstance();
                    // Every tab receives this fragment's own arguments bundle, so from_forward and
                    // any other extras reach the list fragments.
                    fragment.setArguments(getArguments());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return fragment;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // With the limit equal to the tab count, every tab stays alive off screen, so each tab is
        // created once and not rebuilt on swipes.
        viewPager.setOffscreenPageLimit(tabTitles.length);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        if (getArguments() != null) {
            fromForward = getArguments().getBoolean("from_forward", false);
        }
        // Forward mode: only the group and friend tabs remain, and the counter starts at zero
        // selected out of the maximum.
        if (fromForward) {
            tabTitles = new String[]{"群组", "好友"};
            tabFragments = new Class[]{GroupListFragment.class, FriendListFragment.class};
            if (selectLayout != null) {
                selectLayout.setVisibility(View.VISIBLE);
            }
            if (selectCountTv != null) {
                selectCountTv.setText(getString(R.string.select_count, 0, ForwardFragment.getMaxForwardCount()));
            }
        }
        showContentView();
        initViewPager();
        getBaseActivity().getSupportActionBar().setTitle("通讯录");
        setHasOptionsMenu(true);

        // A pageview is logged every time the views are bound.
        new LogEvent.EventBuilder("pageview")
                .setPage("contacts")
                .setArea("contacts_list")
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_contact;
    }

    /**
     * Returns the selection under the CONVERSATIONS key as a parcelable ArrayList, then finishes
     * the host activity; an empty list is possible only if this runs while sureTv is still
     * enabled.
     */
    @OnClick(R.id.sureTv)
    public void onConversationConfirm() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("CONVERSATIONS", selectedConversations);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        magicIndicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Any position other than 0 or 1 is logged as the games tab; in forward mode only two tabs
     * exist, so that branch is never reached.
     */
    @Override
    public void onPageSelected(int position) {
        magicIndicator.onPageSelected(position);
        if (position == 0) {
            trackClick("group");
        } else if (position == 1) {
            trackClick("friend");
        } else {
            trackClick("follw_game");
        }
    }

    /**
     * Toggles one item. Nothing happens if either counter view is missing, or if checking another
     * item would exceed the maximum; unchecking is always allowed. Example with a maximum of 9 and
     * 9 already selected: checking one more returns early, while unchecking one brings the count
     * to 8 and leaves confirm enabled.
     */
    @Override
    public void onConversationSelected(Conversation conversation, ContactItem item) {
        if (selectCountTv == null || sureTv == null) {
            return;
        }
        if (!item.isChecked() && selectedConversations.size() >= ForwardFragment.getMaxForwardCount()) {
            return;
        }
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            selectedConversations.add(conversation);
        } else {
            // remove finds the entry added earlier by Conversation equality.
            selectedConversations.remove(conversation);
        }
        selectCountTv.setText(getString(R.string.select_count, selectedConversations.size(), ForwardFragment.getMaxForwardCount()));
        // Confirm is enabled only while at least one conversation is selected.
        sureTv.setEnabled(!selectedConversations.isEmpty());
    }

    /**
     * Commits a click event on the contacts list with the given item name; it is static, so it
     * needs no fragment instance.
     */
    public static void trackClick(String name) {
        new LogEvent.EventBuilder("click")
                .setPage("contacts")
                .setArea("contacts_list")
                .setItem(name)
                .commit();
    }
}
