/*
 * Shows the app's chat groups as a vertical list of rows in this detail section, one row per
 * ChatGroup from the inherited data. bindData hides the whole section when the group list is null
 * or empty. Otherwise it clears the row container and rebuilds it, so binding again never stacks
 * duplicate rows. Each row's button passes its group id to JoinGroupLauncher and records a
 * "group_join" click.
 */
package com.dravira.earlyaccess.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.ChatGroup;
import com.dravira.earlyaccess.util.JoinGroupLauncher;
import com.dravira.earlyaccess.util.ListUtils;

public class DetailGroup extends DetailSection<AppBean> {
    @BindView(R.id.ll_container)
    LinearLayout mLayout;
    @BindView(R.id.ll_group_container)
    LinearLayout mLlGroupContainer;

    public DetailGroup(BaseFragment fragment, ViewStub stub) {
        super(fragment, stub);
    }

    @Override
    protected void onViewCreated(View view) {

    }

    /**
     * Inflates one row without attaching it to a parent, so the caller must add it. The last row's
     * divider is made INVISIBLE rather than GONE, so it still takes up its space.
     */
    private View createGroupItem(final ChatGroup chatGroup, boolean isLast) {
        FrameLayout fl = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_item_detail_group, null, false);
        TextView tv = fl.findViewById(R.id.tv_title);
        TextView btn = fl.findViewById(R.id.tv_btn);
        tv.setText(chatGroup.getGroupName());
        btn.setOnClickListener(v -> {
            long groupId = chatGroup.getGroupId();
            JoinGroupLauncher.checkMemberAndOpen("detail", "app_detail", context, groupId);
            DetailAnalytics.trackClick(data, "group_join");
        });
        if (isLast) {
            fl.findViewById(R.id.v_divider).setVisibility(View.INVISIBLE);
        }
        return fl;
    }

    @Override
    public void bindData() {
        if (ListUtils.isNullOrEmpty(data.getChatGroups())) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);

        mLlGroupContainer.removeAllViews();
        // With three groups, indices 0 and 1 keep their divider and only index 2 gets isLast true.
        for (int index = 0; index < data.getChatGroups().size(); index++) {
            boolean isLast = index == (data.getChatGroups().size() - 1);
            mLlGroupContainer.addView(createGroupItem(data.getChatGroups().get(index), isLast));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_group;
    }
}
