/*
 * An overlay frame that creates a single LoadingView on first need, centers it and switches its
 * visibility. show and showPreparing both create it lazily; showLoading calls show first so the
 * child exists before its text is set. hide resets the percentage to 0 and makes the child
 * invisible rather than gone.
 */
package com.dravira.earlyaccess.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 放在播放view上，loading，隐藏显示loading
 */
public class TipsView extends FrameLayout {

    /**
     * Null until the first show or showPreparing call, so hide checks for null.
     */
    private LoadingView loadingView;

    public TipsView(@NonNull Context context) {
        super(context);
    }

    public TipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addCenteredView(View view) {
        // Wrap-content size with center gravity keeps the loading view small and in the middle of
        // the overlay.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(view, params);
    }

    public void showLoading(int percent) {
        // show must run first so that loadingView is non-null on the next line.
        show();
        loadingView.showLoading(percent);
    }

    /**
     * 显示loading
     */
    public void show() {
        if (loadingView == null) {
            loadingView = new LoadingView(getContext());
            addCenteredView(loadingView);
        }
        if (loadingView.getVisibility()!= View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void showPreparing() {
        // Same lazy creation as in show, so either entry point can come first.
        if (loadingView == null) {
            loadingView = new LoadingView(getContext());
            addCenteredView(loadingView);
        }
        loadingView.showPreparing();
        if (loadingView.getVisibility()!= View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏loading
     */
    public void hide() {
        // Only acts while visible; resetting to 0 first means a later show without a percentage
        // displays 0% instead of the last value, and INVISIBLE keeps the child's layout space.
        if(loadingView != null && loadingView.getVisibility() == View.VISIBLE){
            loadingView.showLoading(0);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }
}
