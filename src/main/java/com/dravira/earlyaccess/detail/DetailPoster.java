/*
 * Shows the app's notice text in this section. When the notice carries a JumpLink, the text
 * becomes tappable with a right arrow; the tap routes through DeepLinkRouter and records a
 * "notice" click. A null notice or empty text hides the section.
 */
package com.dravira.earlyaccess.detail;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.util.DensityUtils;

public class DetailPoster extends DetailSection<AppBean> {

    @BindView(R.id.tv_content)
    TextView mTvContent;

    public DetailPoster(BaseFragment fragment, ViewStub stub) {
        super(fragment, stub);
    }

    @Override
    public void bindData() {
        if (data.getNotice() == null || TextUtils.isEmpty(data.getNotice().getText())) {
            this.view.setVisibility(View.GONE);
            return;
        }

        this.view.setVisibility(View.VISIBLE);
        mTvContent.setText(data.getNotice().getText());
        JumpLink link = data.getNotice().getJumpLink();
        // Both branches reset the listener and the drawable, so rebinding from a linked notice to
        // an unlinked one leaves no stale arrow or click handler.
        if (link != null) {
            mTvContent.setOnClickListener(v -> {
                DeepLinkRouter.create(context).route(link);
                DetailAnalytics.trackClick(data, "notice");
            });
            mTvContent.setCompoundDrawablePadding(DensityUtils.dp2px(8.0));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_right_arrow_primary);
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds take the
            // drawable's own size.
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            mTvContent.setCompoundDrawables(null, null, drawable, null);
        } else {
            mTvContent.setOnClickListener(null);
            mTvContent.setCompoundDrawables(null,null,null,null);
        }
    }

    @Override
    protected void onViewCreated(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_poster;
    }
}
