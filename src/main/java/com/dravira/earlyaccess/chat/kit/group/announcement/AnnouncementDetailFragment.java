/*
 * Shows one announcement in full: author, update time, title, pinned badge, avatar and the HTML
 * content with working links. The bean arrives in the arguments under "group_announcement".
 * setArguments both stores it and logs a page view, so the arguments must hold a bean before
 * initData runs. Tapping a link in the content opens WebFragment with that link.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.fragment.BaseDataFragment;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.util.HtmlTextOptions;

import org.joda.time.DateTime;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AnnouncementDetailFragment extends BaseDataFragment<AnnouncementVM> {

    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_top)
    TextView mTvTop;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    HtmlTextView mTvContent;
    @BindView(R.id.tv_read_num)
    TextView mTvReadNum;

    AnnouncementBean announcement;

    @Override
    protected void initViews() {
        // Lifts any line limit from the layout so the full text shows, unlike the three-line list
        // row.
        mTvContent.setMaxLines(Integer.MAX_VALUE);
    }

    @Override
    protected void initData() {
        mTvName.setText(announcement.authorName);
        // Uses the same time format as the list row.
        mTvTime.setText(String.format("更新于%s", new DateTime(announcement.updateDt).toString("MM月dd日 HH:mm")));

        mTvContent.setOnClickATagListener((widget, spannText) -> {
            Intent intent = ToolBarActivity.newIntent(getContext(), WebFragment.class);
            Bundle extra = new Bundle();
            // WebFragment receives the tapped link string under "web_url".
            extra.putString("web_url", spannText);
            intent.putExtras(extra);
            getContext().startActivity(intent);
        });
        // Unlike the list, the raw HTML is rendered instead of stripped text; posting defers the
        // call to a later turn of the UI thread.
        mTvContent.post(() -> mTvContent.setHtml(announcement.text, new HtmlTextOptions(mTvContent, null, true)));
        if (TextUtils.isEmpty(announcement.title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(announcement.title);
        }

        // Only stick == 1 shows the pinned badge.
        mTvTop.setVisibility(announcement.stick == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.with(getContext())
                .load(announcement.avatarUrl)
                .placeholder(R.drawable.default_user_avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .into(mIvIcon);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        announcement = (AnnouncementBean) args.getSerializable("group_announcement");
        GroupManageTracker.buildGroupManagePageview(ChatFacade.getTranslator().getGroupInfo(announcement.groupId))
                .setPage("announcement_detail")
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_announcement_detail;
    }

    @Override
    protected AnnouncementVM createViewModel() {
        // Scoped to this fragment, unlike the activity-scoped instance in AnnouncementFragment.
        return ViewModelProviders.of(this).get(AnnouncementVM.class);
    }
}
