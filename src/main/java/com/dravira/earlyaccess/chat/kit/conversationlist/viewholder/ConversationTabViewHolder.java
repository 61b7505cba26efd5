package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.tracking.events.ChatTracker;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class ConversationTabViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.conversation_indicator)
    MagicIndicator indicator;

    /**
     * TAB_ICONS, TAB_TITLES and tabDots share one tab index and must each keep four entries.
     * TAB_ICONS.length sets the tab count.
     */
    private static final int[] TAB_ICONS = {R.drawable.selector_tab_all, R.drawable.selector_tab_single, R.drawable.selector_tab_dev_online, R.drawable.selector_tab_activity};

    private static final String[] TAB_TITLES = {"全部", "私聊", "开发者在线", "活动"};

    /**
     * Entries stay null until the navigator creates each tab view.
     */
    private View[] tabDots = new View[4];

    private ConversationListViewModel viewModel;

    public ConversationTabViewHolder(@NonNull View itemView, Fragment fragment) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        setupIndicator();
        viewModel = AppViewModelStore.getViewModel(ConversationListViewModel.class);
        viewModel.getTabState().observe(fragment, conversationTabState -> {
            // tabDots[0] serves as the sign that the tab views exist. Tab 0 has no dot to update.
            if (tabDots[0] != null) {
                // Dot 1 follows unread messages, dot 2 developer-online notices, and dot 3
                // activity notices.
                tabDots[1].setVisibility(conversationTabState.hasUnread ? View.VISIBLE : View.GONE);
                tabDots[2].setVisibility(conversationTabState.developerOnlineNotice ? View.VISIBLE : View.GONE);
                tabDots[3].setVisibility(conversationTabState.activityOnlineNotice ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * Builds one custom tab view per TAB_ICONS entry and attaches the navigator. It then passes
     * the view model's stored tab to indicator, so a recreated holder shows the earlier choice.
     */
    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(itemView.getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TAB_ICONS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView tabView = new CommonPagerTitleView(context);
                tabView.setContentView(R.layout.item_conversation_tab_indicator_layout);
                ((ImageView) tabView.findViewById(R.id.iv_cv_tab)).setImageResource(TAB_ICONS[index]);
                ((TextView) tabView.findViewById(R.id.tv_cv_tab)).setText(TAB_TITLES[index]);
                // Kept so the tab-state observer can toggle this dot.
                tabDots[index] = tabView.findViewById(R.id.red_dot);
                // The first tab's dot is hidden once here, and the observer never shows it.
                if (index == 0) {
                    tabDots[index].setVisibility(View.GONE);
                }

                // One callback marks every child unselected and the other marks every child
                // selected. This lets the selector drawables switch state.
                tabView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        for (int i = 0; i < tabView.getChildCount(); i++) {
                            tabView.getChildAt(i).setSelected(false);
                        }
                    }
                    @Override
                    public void onSelected(int index, int totalCount) {
                        for (int i = 0; i < tabView.getChildCount(); i++) {
                            tabView.getChildAt(i).setSelected(true);
                        }
                    }
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                // Reports the click, stores the tab in the view model, then updates indicator.
                // This keeps refreshIndicator and a rebuilt holder reading the same value.
                tabView.setOnClickListener(v -> {
                    ChatTracker.logChatListFilterClick(index);
                    viewModel.setTab(index);
                    indicator.onPageSelected(index);
                });
                return tabView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        indicator.setNavigator(commonNavigator);
        indicator.onPageSelected(AppViewModelStore.getViewModel(ConversationListViewModel.class).getTab());
    }

    /**
     * Re-syncs indicator with the tab stored in the view model. Use it when the tab changed while
     * this view was not updated.
     */
    public void refreshIndicator() {
        int tab = viewModel.getTab();
        indicator.onPageSelected(tab);
    }
}
