package com.dravira.earlyaccess.detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.detail.view.DetailStateView;
import com.dravira.earlyaccess.detail.view.FavorBtnView;
import com.dravira.earlyaccess.detail.view.NormalBtnView;
import com.dravira.earlyaccess.detail.view.NormalShareView;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;

/**
 * Bottom bar of the detail page: follow, share, and the action button. Which of the two action
 * views shows (the plain button or the download button) each view decides from the game status.
 */
public class DetailBottomBtn extends DetailSection<AppBean> {

    private FavorBtnView favorView;
    private NormalShareView shareView;
    private NormalBtnView normalBtn;
    private DetailStateView stateView;

    public DetailBottomBtn(BaseFragment fragment, ViewStub stub) {
        super(fragment, stub);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_bottom_btn;
    }

    @Override
    protected void onViewCreated(View view) {
        favorView = view.findViewById(R.id.view_favor);
        shareView = view.findViewById(R.id.view_share);
        normalBtn = view.findViewById(R.id.btn_normal);
        stateView = view.findViewById(R.id.view_download);
    }

    @Override
    public void bindData() {
        view.setVisibility(View.VISIBLE);
        favorView.bind(data);
        shareView.setGameInfo(data);
        normalBtn.bind(fragment, data);
        stateView.bind(data);
    }

    /**
     * Group joins from this page are reported with "method_source_" before the group id, the same
     * form as the page view label; without both values no prefix is sent.
     */
    public void setWakeupInfo(String wakeupMethod, String wakeupSource) {
        boolean known = !TextUtils.isEmpty(wakeupMethod) && !TextUtils.isEmpty(wakeupSource);
        normalBtn.setGroupFollow(known ? wakeupMethod + "_" + wakeupSource + "_" : "");
    }

    /** result: whether the user already follows the game. */
    public void bindResult(boolean followed) {
        favorView.setFavorState(followed);
    }
}
