package com.dravira.earlyaccess.detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.view.textview.expand.ExpandableTextView;

/**
 * A titled block of text (by default the developer's words). Hidden while the text is empty.
 */
public class DetailBriefIntro extends DetailSection<AppBean> {

    private TextView titleView;
    private ExpandableTextView contentView;

    public DetailBriefIntro(BaseFragment fragment, ViewStub stub) {
        super(fragment, stub);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_brief_intro;
    }

    @Override
    protected void onViewCreated(View view) {
        titleView = view.findViewById(R.id.tv_brief_title);
        contentView = view.findViewById(R.id.tv_brief_content);
    }

    @Override
    public void bindData() {
        setContent(data.getDeveloperRecommend());
    }

    public void setContent(String content) {
        view.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        contentView.setContent(content);
    }

    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public void setTitleIcon(@DrawableRes int icon) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }
}
