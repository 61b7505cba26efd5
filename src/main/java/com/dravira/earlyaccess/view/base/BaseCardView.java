/*
 * Base for cards that inflate their own layout: every constructor leads to the three-argument one,
 * which stores the context and calls initView. initView inflates getLayoutId() into this frame and
 * then runs initLayout.
 */
package com.dravira.earlyaccess.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public abstract class BaseCardView extends FrameLayout implements CardItem {
    private LayoutInflater inflater;
    private Context context;
    private View cardView;
    private int position;
    /**
     * Called from the constructor, so subclass overrides of getLayoutId and initLayout run before
     * the subclass's own field initializers.
     */
    @Override
    public void initView() {
        // Inflates with the application context, so the layout is themed from the application
        // rather than from an activity.
        inflater = LayoutInflater.from(context.getApplicationContext());
        cardView = inflater.inflate(getLayoutId(),this);
        initLayout();
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    protected abstract int getLayoutId();
    protected abstract void initLayout();



    public BaseCardView(Context context) {
        this(context, null);
    }

    public BaseCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BaseCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onViewAttached(View view) {

    }
}
