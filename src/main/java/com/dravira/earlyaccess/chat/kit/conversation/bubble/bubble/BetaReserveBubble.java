/*
 * Bubble for a game beta reservation notice, filled from the BubbleInfo's noticeData. bindView
 * binds the fields through ButterKnife and sets the title (cut to 14 by BubbleData.getSubstring),
 * the end-time label and the end-time text. It shows the beta-type row and the user-limit row only
 * when the data reports them, then loads the game icon and restyles the inherited close button.
 * getLayoutRes supplies the inner layout that BaseBubble inflates before it calls bindView.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleData;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleInfo;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.ViewLayoutUtils;
import com.dravira.earlyaccess.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BetaReserveBubble extends BaseBubble {

    /**
     * Shared by all instances; months and days are not zero-padded, and hours use the 24-hour
     * clock.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.M.d HH:mm", Locale.CHINA);
    @BindView(R.id.gameIcon)
    RoundImageView gameIcon;

    @BindView(R.id.reserveTitle)
    TextView reserveTitle;

    @BindView(R.id.endTimeLabel)
    TextView endTimeLabel;

    @BindView(R.id.endTimeText)
    TextView endTimeText;

    /**
     * The field names say "time" while the view IDs say "type"; the binding class matches them by
     * ID.
     */
    @BindView(R.id.betaTypeLabel)
    TextView betaTimeLabel;

    @BindView(R.id.betaTypeText)
    TextView betaTimeText;

    @BindView(R.id.userLimitLabel)
    TextView userLimitLabel;

    @BindView(R.id.userLimitText)
    TextView userLimitText;

    @BindView(R.id.betaTypeContainer)
    LinearLayout betaTypeContainer;

    @BindView(R.id.userLimitContainer)
    LinearLayout userLimitContainer;
    private BubbleData bubbleData;

    /**
     * 8 dp converted to pixels, used for the close button's top and right margins.
     */
    private int iconPadding = SizeUtils.dp2px(8);

    public BetaReserveBubble(Context context, Conversation conversation, BubbleInfo bubbleInfo) {
        super(context, conversation, bubbleInfo);
        // noticeData is read once here, and bindView uses this reference.
        bubbleData = bubbleInfo.noticeData;
    }

    @Override
    protected void bindView(View view) {
        // Fills every @BindView field from view, so layout_beta_reserve_bubble must contain all of
        // these IDs.
        ButterKnife.bind(this, view);
        reserveTitle.setText(BubbleData.getSubstring(bubbleData.title, 14));
        endTimeLabel.setText(bubbleData.endTimeLabel);
        // The supplied endTimeText is shown unless StringUtils.isEmpty flags it; then endTime is
        // formatted with dateFormat.
        endTimeText.setText(StringUtils.isEmpty(bubbleData.endTimeText) ? dateFormat.format(bubbleData.endTime) : bubbleData.endTimeText);
        if (bubbleData.hasBetaTime()) {
            betaTypeContainer.setVisibility(View.VISIBLE);
            betaTimeLabel.setText(bubbleData.betaTypeLabel);
            betaTimeText.setText(bubbleData.betaTypeText);
        } else {
            betaTypeContainer.setVisibility(View.GONE);
        }
        if (bubbleData.hasUserLimit()) {
            userLimitContainer.setVisibility(View.VISIBLE);
            userLimitLabel.setText(bubbleData.userLimitLabel);
            // Appending an empty string turns the number into text; an int passed straight to
            // setText would be read as a string resource ID.
            userLimitText.setText(bubbleData.userLimit + "");
        } else {
            userLimitContainer.setVisibility(View.GONE);
        }
        ImageLoader.with(context).load(bubbleData.iconUrl).into(gameIcon);
        // closeButton was assigned by BaseBubble from the shared container before bindView runs.
        closeButton.setImageResource(R.drawable.ic_bubble_close_reserve);
        ViewLayoutUtils.setMargins(closeButton, 0, iconPadding, iconPadding, 0);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_beta_reserve_bubble;
    }
}
