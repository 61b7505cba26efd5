/*
 * A frame layout that inflates a loading layout into itself and shows one text line, either a load
 * percentage or a preparing message; hiding acts on that text view only.
 */
package com.dravira.earlyaccess.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;

public class LoadingView extends FrameLayout{

    @BindView(R.id.net_speed)
    TextView mLoadPercentView;

    public LoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up the net_speed view
     * among the children that inflate just added.
     */
    private void initView(){
        inflate(getContext(), R.layout.alivc_dialog_loading, this);
        ButterKnife.bind(this);
    }

    public void showLoading(int percent) {
        // The percentage is appended as given, followed by a percent sign, for example 45 ends the
        // text with 45%.
        mLoadPercentView.setText("加载中... " + percent + "%");
    }

    public void showPreparing() {
        mLoadPercentView.setText("准备中... ");
    }

    public void hide() {
        // Only the text view is hidden, and nothing in this class makes it visible again.
        mLoadPercentView.setVisibility(GONE);
    }
}
