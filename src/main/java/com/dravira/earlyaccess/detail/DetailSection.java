package com.dravira.earlyaccess.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.dravira.earlyaccess.fragment.BaseFragment;

/**
 * 详情中一个模块
 * 每个模块都应包含一个view，当模块不存在时，view设为gone，否则应设为visible
 *
 * @param <VO> 对应模块的vo类型，请注意{@link #setData}中空指针判断是按着VO==null,
 *             所以VO类型应设为JavaBean，即使是List，也应该换成ListItem之类
 */

public abstract class DetailSection<VO> {

    /**
     * Base for each detail-page module. Subclasses bind their views with ButterKnife and show or
     * hide their own view.
     */
    BaseFragment fragment;
    Context context;
    VO data;
    View view;

    /**
     * getLayoutId and onViewCreated run inside this super constructor, before the subclass's own
     * field initialisers and constructor body. They must not depend on subclass state.
     */
    public DetailSection(BaseFragment fragment, ViewStub viewStub) {
        this.fragment = fragment;
        context = fragment.getContext();
        viewStub.setLayoutResource(getLayoutId());
        // A ViewStub can be inflated only once, so each section needs its own stub.
        view = viewStub.inflate();
        ButterKnife.bind(this, view);
        onViewCreated(view);
    }

    /**
     * @return layout_id
     */
    abstract int getLayoutId();

    /**
     * called after view inflated
     *
     * @param view view
     */
    abstract void onViewCreated(View view);

    /**
     * render view with data
     */
    abstract void bindData();

    /**
     * object life cycle
     */
    public void onDestroy() {
    }

    public VO getData() {
        return data;
    }

    public View getView() {
        return view;
    }

    /**
     * True only for VISIBLE. GONE and INVISIBLE both count as not shown.
     */
    public boolean isShown() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void setData(VO data) {
        // Null is ignored. The earlier data and rendered view stay, and bindData is never called
        // with null from here.
        if (data != null) {
            this.data = data;
            bindData();
        }
    }
}
