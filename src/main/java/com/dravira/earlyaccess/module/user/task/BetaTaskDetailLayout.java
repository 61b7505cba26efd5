/*
 * A compound view that inflates a fixed layout of title and content rows for a beta's time, type,
 * user limit, adapter text and description, then fills them from a BetaInfo. Each bind first hides
 * the whole view and shows it again as soon as any field has usable data, so an info with nothing
 * set leaves it gone. showPlaceholders fills default text and leaves visibility as it is.
 */
package com.dravira.earlyaccess.module.user.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.user.task.beta.BetaInfo;
import com.dravira.earlyaccess.view.textview.expand.ExpandableTextView;

import org.joda.time.DateTime;

public class BetaTaskDetailLayout extends ConstraintLayout {

    @BindView(R.id.tv_time_title)
    TextView mTvTimeTitle;

    @BindView(R.id.tv_time_content)
    TextView mTvTimeContent;

    @BindView(R.id.tv_style_title)
    TextView mTvStyleTitle;

    @BindView(R.id.tv_style_content)
    TextView mTvStyleContent;

    @BindView(R.id.tv_count_title)
    TextView mTvCountTitle;

    @BindView(R.id.tv_count_content)
    TextView mTvCountContent;

    @BindView(R.id.tv_adapter_title)
    TextView mTvAdapterTitle;

    @BindView(R.id.tv_adapter_content)
    TextView mTvAdapterContent;

    @BindView(R.id.tv_desc_title)
    TextView mTvDescTitle;

    @BindView(R.id.tv_desc_content)
    ExpandableTextView mTvDescContent;

    public BetaTaskDetailLayout(Context context) {
        this(context, null);
    }

    public BetaTaskDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetaTaskDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before ButterKnife.bind, because the bound fields are looked up
        // among the children this call adds. In the reverse order the required-view lookups would
        // fail.
        inflate(getContext(), R.layout.layout_beta_task_detail, this);
        ButterKnife.bind(this);
    }

    /**
     * info must be non-null. The rows are filled independently and nothing is reset first. For
     * example, startTime 0 with an empty betaTypeText but userLimitText 500 shows the view with
     * "500人", and the other rows keep any text from an earlier bind.
     */
    public void bindInfo(BetaInfo info) {
        //先隐藏；只要有一项绑定成功，就会展示
        setVisibility(View.GONE);
        if (info.startTime > 0) {
            // Example: a startTime one hour from now shows the start title and that time. A
            // startTime already passed switches the title and formats endTime instead.
            if (info.startTime > System.currentTimeMillis()) {
                //开始时间在当前时间未来
                mTvTimeTitle.setText("开始时间");
                mTvTimeContent.setText(new DateTime(info.startTime).toString("yyyy.MM.dd HH:mm"));
            } else {
                //开始时间已过，就显示结束时间
                mTvTimeTitle.setText("结束时间");
                mTvTimeContent.setText(new DateTime(info.endTime).toString("yyyy.MM.dd HH:mm"));
            }
            setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(info.betaTypeText)) {
            mTvStyleContent.setText(info.betaTypeText);
            setVisibility(View.VISIBLE);
        }

        // Only positive limits are shown, and the count is printed with the people suffix, so 300
        // becomes "300人".
        if (info.userLimitText > 0) {
            mTvCountContent.setText(info.userLimitText + "人");
            setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(info.adapter)) {
            mTvAdapterContent.setText(info.adapter);
            setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(info.description)) {
            mTvDescContent.setContent(info.description);
            setVisibility(View.VISIBLE);
        }

    }

    /**
     * Titles and visibility are left unchanged. The count row gets a fixed figure rather than the
     * no-data text used by the other rows.
     */
    public void showPlaceholders() {
        mTvTimeContent.setText("暂无");
        mTvStyleContent.setText("暂无");
        mTvCountContent.setText("20000人");
        mTvAdapterContent.setText("暂无");
        mTvDescContent.setContent("暂无");
    }
}
