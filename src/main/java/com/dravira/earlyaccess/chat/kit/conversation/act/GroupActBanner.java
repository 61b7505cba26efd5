/*
 * Shows one group activity as a banner, with both forms of the GroupActView base. The expanded
 * form holds a rounded banner image and a status row; the collapsed form holds a title and a tag.
 * A click on the banner image or on the collapsed root reports analytics and routes the activity's
 * jump link. updateTimer runs a once-a-second CountDownTimer that rewrites the status text until
 * time runs out, and release cancels it.
 */
package com.dravira.earlyaccess.chat.kit.conversation.act;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.RequestOptions;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.act.model.GroupAct;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.AppLog;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GroupActBanner extends GroupActView implements View.OnClickListener {

    private static final String TAG = "GroupActBanner";
    ImageView bannerImage, statusIcon;
    TextView statusText, titleText;
    View statusContainer;
    /**
     * Six dp converted to pixels once, when the class loads.
     */
    private static final int CORNER_RADIUS = SizeUtils.dp2px(6.0F);
    /**
     * At most one timer is kept; updateTimer cancels the previous one before it creates a new one,
     * and release cancels the current one.
     */
    CountDownTimer countDownTimer;

    public GroupActBanner(@NonNull ViewGroup container, Conversation conversation,  GroupAct actModel) {
        super(container, conversation, actModel);
    }

    @Override
    protected int getCollapseLayoutId() {
        return R.layout.layout_collapse_group_act;
    }

    @Override
    protected int getExpandLayoutId() {
        return R.layout.layout_expand_group_act;
    }

    /**
     * Runs once, when the base class first inflates the expanded layout; only the banner image
     * gets the click listener, not the whole expanded root.
     */
    @Override
    protected void bindExpandViews(View root) {
        bannerImage = root.findViewById(R.id.groupActBanner);
        statusIcon = root.findViewById(R.id.groupActStatusImage);
        statusText = root.findViewById(R.id.groupActStatusText);
        statusContainer = root.findViewById(R.id.groupActStatusContainer);
        bannerImage.setOnClickListener(this);
    }

    @Override
    protected void bindCollapseViews(View root) {
        titleText = root.findViewById(R.id.groupCollapseTitle);
        root.setOnClickListener(this);
    }

    /**
     * The tag beside the title is visible only when the act says its status should show.
     */
    @Override
    protected void updateCollapseViews(View root) {
        titleText.setText(act.title);
        root.findViewById(R.id.groupCollapseTag)
                .setVisibility(act.showStatus() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the banner URL with 6dp rounded corners and no margin each time the expanded view
     * refreshes.
     */
    @Override
    protected void updateExpandViews(View root) {
        ImageLoader.with(context)
                .load(act.bannerUrl)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(CORNER_RADIUS, 0)))
                .into(bannerImage);
        statusIcon.setImageResource(act.getStatusIcon());
    }

    @Override
    public void release() {
        super.release();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        ChatAnalytics.reportGroupActClick(conversation, act, "banner");
        DeepLinkRouter.create(context).route(JumpLink.fromCommonJumpLink(act.jumpLink));
    }

    /**
     * The status row is shown only when time is left and the act allows status; onFinish passes 0,
     * which hides it. statusContainer is bound in bindExpandViews, so the expanded view must exist
     * before this runs.
     */
    private void updateStatus(long timeLeft) {
        if ((timeLeft != 0 && act.showStatus())) {
            statusContainer.setVisibility(View.VISIBLE);
            statusText.setText(act.getStatusText(timeLeft));
        } else {
            statusContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A negative rest time starts no timer and leaves any running one untouched. Example: 5500 ms
     * left gives ticks about every second with the remaining millis, then onFinish hides the
     * status.
     */
    public void updateTimer(GroupAct actModel) {
        long time = actModel.getRestTime();
        AppLog.logNotice(TAG, String.format("updateTimer:%s, actModel:%s", time, actModel));

        if (time >= 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onFinish() {
                    updateStatus(0);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    updateStatus(millisUntilFinished);
                }
            };
            countDownTimer.start();
        }
        // Sets the status right away, without waiting for the timer's first callback.
        updateStatus(time);
    }
}
