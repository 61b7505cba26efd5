/*
 * Shows the detail page for one app, identified by the appId argument. Three view-model streams
 * feed it. The tab list carries the app, which fills every section and the title bar, and it also
 * carries trend data for the indicator and trends. The app list fills the recommendation section,
 * and the game detail info is kept for the bottom button. Each section is built from its ViewStub
 * the first time data arrives and rebound on later emissions. The bottom button needs the app and
 * uses the detail info when it is present, so both arrivals call observeViewModel and whichever
 * comes second finishes the binding. Scroll changes are passed to the title bar.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Space;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.detail.DetailAnalytics;
import com.dravira.earlyaccess.detail.DetailBottomBtn;
import com.dravira.earlyaccess.detail.DetailBriefIntro;
import com.dravira.earlyaccess.detail.DetailDescription;
import com.dravira.earlyaccess.detail.DetailGroup;
import com.dravira.earlyaccess.detail.DetailHeader;
import com.dravira.earlyaccess.detail.DetailIndicator;
import com.dravira.earlyaccess.detail.DetailPoster;
import com.dravira.earlyaccess.detail.DetailRecmd;
import com.dravira.earlyaccess.detail.DetailSummary;
import com.dravira.earlyaccess.detail.DetailTagAndIntro;
import com.dravira.earlyaccess.detail.DetailTestInfo;
import com.dravira.earlyaccess.detail.DetailToolBar;
import com.dravira.earlyaccess.detail.DetailTrends;
import com.dravira.earlyaccess.detail.model.GroupItem;
import com.dravira.earlyaccess.detail.model.ItemGroup;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.AppBeanWrapper;
import com.dravira.earlyaccess.fragment.bean.GameTrendBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.fragment.viewmodel.DetailViewModel;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.view.FrameScrollable;
import com.dravira.earlyaccess.view.PPScrollView;

public class DetailFragment extends BaseDataFragment<DetailViewModel> implements FrameScrollable.ScrollListener {
    public AppBean appBean;
    public DetailHeader header;
    public DetailTrends trends;
    public DetailIndicator indicator;

    DetailSummary summary;
    DetailTagAndIntro tagAndIntro;
    DetailPoster poster;
    DetailTestInfo testInfo;
    DetailBriefIntro briefIntro;
    DetailGroup group;
    DetailDescription description;
    DetailRecmd recmd;
    DetailBottomBtn bottomBtn;
    GroupItem extraSection;

    /**
     * Set by readArguments; Bundle.getLong gives 0 when the key is missing.
     */
    private long appId;
    private String wakeupMethod;
    private String wakeupSource;
    /**
     * Latest game detail result. It stays null until getGameDetailInfo emits, and while it is null
     * the bottom button skips bindResult.
     */
    private ResultBean appExtra;

    @BindView(R.id.sv_container)
    public PPScrollView mScrollView;

    @BindView(R.id.tb_title_container)
    DetailToolBar mTitleContainer;

    @BindView(R.id.space_header)
    Space mHeaderSpace;

    @BindView(R.id.vs_header)
    ViewStub mVSHeader;
    @BindView(R.id.vs_summary)
    ViewStub mVSSummary;
    @BindView(R.id.vs_tag_intro)
    ViewStub mVSTagIntro;
    @BindView(R.id.vs_indicator)
    ViewStub mVSIndicator;
    @BindView(R.id.vs_poster)
    ViewStub mVSPoster;
    @BindView(R.id.vs_test_info)
    ViewStub mVSTestInfo;
    @BindView(R.id.vs_developer)
    ViewStub mVSDeveloper;
    @BindView(R.id.vs_group)
    ViewStub mVSGroup;
    @BindView(R.id.vs_desc)
    ViewStub mVSDesc;
    @BindView(R.id.vs_recmd)
    ViewStub mVSRecmd;
    @BindView(R.id.vs_trends)
    ViewStub mVSTrends;
    @BindView(R.id.vs_bottom_btn)
    ViewStub mVSBtn;

    /**
     * The bundle is expected to carry "appId" and, optionally, the wakeup method and source keys
     * that readArguments reads.
     */
    public static DetailFragment newInstance(Bundle bundle) {
        DetailFragment f = new DetailFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initData() {
        // This can arrive before or after the app from getDetailTabs. observeViewModel returns
        // early until appBean is set, so the later of the two arrivals completes the button.
        viewModel.getGameDetailInfo(appId).observe(this, result -> {
            appExtra = result;
            observeViewModel();
        });
        viewModel.getAppList(appId).observe(this, this::updateRecmd);

        // Elements are told apart by runtime type: an AppBeanWrapper carries the app and a
        // ListData carries trend data. Each matching element triggers its own update, so a list
        // holding two wrappers rebinds every section twice.
        viewModel.getDetailTabs(appId).observe(this, list -> {
            for (Object o : list) {
                if (o instanceof AppBeanWrapper) {
                    // appBean is assigned first because every section update and observeViewModel
                    // read it.
                    appBean = ((AppBeanWrapper) o).app;
                    updateAllSections();
                    mTitleContainer.bindFragment(this);
                    observeViewModel();
                } else if (o instanceof ListData) {
                    // Type arguments are erased, so this cast only checks for ListData; the
                    // elements are taken to be GameTrendBean.
                    ListData<GameTrendBean> trendsData = (ListData<GameTrendBean>) o;
                    updateIndicator(trendsData);
                    updateTrends(trendsData);
                    mTitleContainer.bindTabs(this);
                }
            }
        });

    }

    // Binds the bottom button once the app data is available.
    private void observeViewModel() {
        // With no app there is nothing to bind. The next arrival of either the app or the detail
        // info calls back here.
        if (appBean == null) return;

        // The button is built and given the app only once. Later calls refresh just the wakeup
        // info and the detail result, so an app delivered by a later emission does not reach
        // setData.
        if (bottomBtn == null) {
            bottomBtn = new DetailBottomBtn(this, mVSBtn);
            bottomBtn.setData(appBean);
        }
        bottomBtn.setWakeupInfo(wakeupMethod, wakeupSource);
        if (appExtra != null) {
            bottomBtn.bindResult(appExtra.result);
        }
    }

    @Override
    protected void initViews() {
        // Fills appId and the wakeup fields that the view-model requests and the analytics read.
        readArguments(getArguments());
        mScrollView.addScrollListener(this);
    }

    private void updateDescription() {
        // Each section is created from its ViewStub on first use and only rebound after that, so
        // each stub is handed to a section object once.
        if (description == null) {
            description = new DetailDescription(this, mVSDesc);
        }
        description.setData(appBean);
    }

    private void updateBriefIntro() {
        if (briefIntro == null) {
            briefIntro = new DetailBriefIntro(this, mVSDeveloper);
        }
        briefIntro.setData(appBean);
        // Content, title and icon are set after setData on every rebind.
        briefIntro.setContent(appBean.getDeveloperRecommend());
        briefIntro.setTitle(R.string.developer_word);
        briefIntro.setTitleIcon(R.drawable.ic_detail_title_developer);
    }

    private void updateGroup() {
        if (group == null) {
            group = new DetailGroup(this, mVSGroup);
        }
        group.setData(appBean);
    }

    private void updateHeader() {
        if (header == null) {
            header = new DetailHeader(this, mVSHeader);
        }
        header.setData(appBean);
        // The spacer takes the header's place: it is visible when the header is not shown and gone
        // when it is.
        mHeaderSpace.setVisibility(header.isShown() ? View.GONE : View.VISIBLE);
    }

    private void updatePoster() {
        if (poster == null) {
            poster = new DetailPoster(this, mVSPoster);
        }
        poster.setData(appBean);
    }

    private void updateSummary() {
        if (summary == null) {
            summary = new DetailSummary(this, mVSSummary);
        }
        summary.setData(appBean);
    }

    private void updateTagAndIntro() {
        if (tagAndIntro == null) {
            tagAndIntro = new DetailTagAndIntro(this, mVSTagIntro);
        }
        tagAndIntro.setData(appBean);
    }

    private void updateTestInfo() {
        if (testInfo == null)
            testInfo = new DetailTestInfo(this, mVSTestInfo);
        testInfo.setData(appBean);
    }

    private void updateAllSections() {
        updateHeader();
        updateSummary();
        updateTagAndIntro();
        updatePoster();
        updateTestInfo();
        updateBriefIntro();
        updateGroup();
        updateDescription();
        // This runs on every app emission, so a page view is tracked again each time the app is
        // delivered.
        DetailAnalytics.trackPageView(appBean, wakeupMethod, wakeupSource);
    }

    private void updateIndicator(ListData<GameTrendBean> data) {
        if (indicator == null) {
            indicator = new DetailIndicator(this, mVSIndicator);
        }
        indicator.setData(data);
    }

    // Takes the first item of a type-9 group and rebinds the bottom button.
    private void handleSections(ListData<ItemGroup> data) {
        if (data == null || ListUtils.isNullOrEmpty(data.content)) return;
        for (ItemGroup entity : data.content) {
            if (entity.type == 9 && ListUtils.isNotEmpty(entity.items)) {
                extraSection = entity.items.get(0);
                observeViewModel();
            }
        }
    }

    private void updateRecmd(ListData<AppBean> data) {
        if (recmd == null) {
            recmd = new DetailRecmd(this, mVSRecmd);
        }
        recmd.setData(data);
    }

    @Override
    public void onFrameChanged(FrameScrollable scrollView, int newFrame) {

    }

    private void readArguments(Bundle bundle) {
        if (bundle == null) return;
        // A missing key yields 0 here, which the check below treats like any other invalid id.
        appId = bundle.getLong("appId");
        wakeupMethod = bundle.getString("key_wakeup_method");
        wakeupSource = bundle.getString("key_wakeup_source");
        // Non-positive ids, including a missing key, are reported to onDataChanged as null.
        if (appId <= 0) {
            onDataChanged(null);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mScrollView is null-checked below because the view binding's unbind sets it to null.
        if (header != null) {
            header.onDestroy();
        }
        if (mScrollView != null) {
            mScrollView.removeScrollListener(this);
        }
    }

    @OnClick(R.id.iv_title_back)
    public void onClick(View view) {
        int id = view.getId();
        // The click binding wires only the back icon, so this is the only branch. getActivity
        // returns null once the fragment is detached.
        if (id == R.id.iv_title_back) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected DetailViewModel createViewModel() {
        return ViewModelProviders.of(this).get(DetailViewModel.class);
    }

    private void updateTrends(ListData<GameTrendBean> data) {
        if (trends == null) {
            trends = new DetailTrends(this, mVSTrends);
        }
        trends.setData(data);
    }

    @Override
    public void onScrollChanged(FrameScrollable frameScrollable, int frameIndex, int newScrollY, int oldScrollY) {
        // Only the new vertical offset reaches the title bar; the frame index and the old offset
        // are ignored. The null check covers the field being cleared by unbind.
        if (mTitleContainer != null) {
            mTitleContainer.onScrollChanged(newScrollY);
        }
    }
}
