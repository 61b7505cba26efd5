package com.dravira.earlyaccess.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.module.download.ui.DownloadManagerFragment;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.user.GameTimeSwitch;
import com.dravira.earlyaccess.module.user.GroupJoiner;
import com.dravira.earlyaccess.module.user.UserInfo2;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.event.LoginSuccessEvent;
import com.dravira.earlyaccess.module.user.event.UserRefreshEvent;
import com.dravira.earlyaccess.module.user.event.UserStateEvent;
import com.dravira.earlyaccess.module.user.task.BetaTaskTool;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.ParseUtils;
import com.dravira.earlyaccess.orange.OrangeHelper;

import common.share.app.api.ShareLauncher;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The "me" page shows the profile (avatar, nickname, a game-time line, a count in the my-games
 * label), red dots for tasks and games, and a share entry, and it routes every menu click. The
 * profile comes from UserInfoController. It is redrawn on lazy init through refreshAll and on each
 * login, state or refresh EventBus event. Each time the page becomes visible, it syncs the profile
 * and fetches the task dot. Persistent flags live in ShareDataAccessor. EventBus is registered in
 * onViewCreated and unregistered in onDestroy, and the disposables gathered by addDisposable are
 * disposed there too.
 */
public class UserFragment extends BaseFragment {
    @BindView(R.id.user_completeUserInfoLayout)
    View mCompleteUserInfoLayout;

    @BindView(R.id.user_nameTextView)
    TextView mNameTextView;

    @BindView(R.id.user_game_time)
    TextView mGameTimeTextView;
    @BindView(R.id.user_avaterImage)
    ImageView mAvatarImageView;
    @BindView(R.id.user_testEntryButton)
    View mTestEntryButton;
    @BindView(R.id.iv_my_task_dot)
    View mMyTaskDot;
    @BindView(R.id.iv_my_game_dot)
    View mGameDot;
    @BindView(R.id.user_share_layout)
    LinearLayout shareLayout;
    @BindView(R.id.mock_disguiser)
    View mMockDisguiser;
    @BindView(R.id.tv_my_game)
    TextView mTvMyGame;

    /**
     * Static, so it is shared across instances; onLazyInitView sets it from config, where 0 shows
     * the share layout and any other value hides it.
     */
    private static int showShareItem = 0;

    /**
     * Created lazily by addDisposable and disposed, then nulled, in onDestroy.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Built on the first feedback click and reused for later clicks.
     */
    GroupJoiner feedbackPresenter;

    @OnClick({R.id.mock_disguiser})
    public void openMock() {
    }


    @OnClick({R.id.user_myBetaTask, R.id.user_myDownLayout, R.id.user_myGame,
            R.id.user_myFeedbackLayout, R.id.user_userInfo, R.id.user_settingButton,
            R.id.user_closeCompleteUserInfoHintButton, R.id.user_completeUserInfoButton,
            R.id.user_testEntryButton, R.id.user_share_layout})
    public void onClick(View view) {
        // Every branch except the test entry also sends a click event on page "me" with its own
        // key.
        switch (view.getId()) {
            case R.id.user_myBetaTask:
                openBetaTask();
                reportClick("me", "task");
                break;
            case R.id.user_myGame:
                openMyGame();
                reportClick("me", "my_game");
                break;
            case R.id.user_share_layout:
                reportClick("me", "share_bibi");
                // A logged-out user is sent to login first, and sharing runs from the login
                // callback; both paths pass the same 2L argument.
                if (!UserInfoController.getInstance().isLoggedIn()) {
                    UserInfoController.getInstance().startLoginWithCallback(getContext(), () -> {
                        ShareLauncher.share(context, 2L);
                    });
                } else {
                    ShareLauncher.share(context, 2L);
                }
                break;
            case R.id.user_userInfo:
                // A logged-in user opens the profile screen; otherwise this starts login and
                // reports the "login" key instead of "data".
                if (UserInfoController.getInstance().isLoggedIn()) {
                    startActivity(ToolBarActivity.newIntent(getBaseActivity(), UserInfoFragment.class));
                    reportClick("me", "data");
                } else {
                    UserInfoController.getInstance().startLogin(getContext());
                    reportClick("me", "login");
                }
                break;

            case R.id.user_myDownLayout:
                startActivity(ToolBarActivity.newIntent(getContext(), DownloadManagerFragment.class));

                reportClick("me", "download");
                break;

            case R.id.user_myFeedbackLayout:
                openFeedback();
                reportClick("me", "suggest");
                break;

            case R.id.user_settingButton:
                startActivity(ToolBarActivity.newIntent(getBaseActivity(), SettingFragment.class));
                reportClick("me", "setting");
                break;
            case R.id.user_closeCompleteUserInfoHintButton:
                // The persisted flag stops refreshUserInfo from showing the hint again on later
                // refreshes.
                ShareDataAccessor.getInstance().put("is_close_complete_user_info_hint", true);
                mCompleteUserInfoLayout.setVisibility(View.GONE);
                reportClick("me", "close");
                break;
            case R.id.user_completeUserInfoButton:
                // Also sets the close flag, so the hint stays hidden even if the profile is still
                // incomplete afterwards.
                ShareDataAccessor.getInstance().put("is_close_complete_user_info_hint", true);
                mCompleteUserInfoLayout.setVisibility(View.GONE);
                startActivity(ToolBarActivity.newIntent(getBaseActivity(), UserInfoFragment.class));
                reportClick("me", "complete");
                break;
            case R.id.user_testEntryButton:
                Intent testIntent = ToolBarActivity.newIntent(context, TestFragment.class);
                testIntent.putExtra("title", "测试");
                context.startActivity(testIntent);
                break;
        }

    }

    private void openFeedback() {
        if (feedbackPresenter == null) {
            feedbackPresenter = new GroupJoiner(this);
        }
        feedbackPresenter.join();
    }

    private void refreshTaskDot() {
        // Skips the fetch once the dot is visible, and also while logged out, so a shown dot is
        // only cleared by opening tasks or by a user-state event.
        if (mMyTaskDot.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return;
        }
        // The callback sets the dot from the fetched boolean, and the returned disposable is
        // tracked so onDestroy can cancel it.
        addDisposable(BetaTaskTool.fetchMyTaskDot(show -> mMyTaskDot.setVisibility(show ? View.VISIBLE : View.INVISIBLE)));
    }

    private void clearTaskDot() {
        mMyTaskDot.setVisibility(View.INVISIBLE);
        // Resets the saved task id set along with the dot when the user state changes.
        BetaTaskTool.saveTaskIdSet(null);
    }

    private void refreshGameDot() {
        // The dot shows whenever this flag reads false; openMyGame sets it to true, so the dot
        // disappears for good after the first visit.
        boolean myGameClick = ShareDataAccessor.getInstance().getBoolean("key_user_my_game_clicked");
        mGameDot.setVisibility(myGameClick ? View.INVISIBLE : View.VISIBLE);
    }

    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        // Empty arguments; nothing is read back from them.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void openBetaTask() {
        // A logged-out user gets the login screen and a toast saying login is needed, and no
        // navigation happens.
        if (!UserInfoController.getInstance().isLoggedIn()) {
            UserInfoController.getInstance().startLogin(context);
            ToastUtils.showShort("未登录，请登录后查看");
            return;
        }
        Intent intent = ToolBarActivity.newIntent(context, MyBetaTaskFragment.class);
        intent.putExtra("title", context.getResources().getString(R.string.my_beta_task));
        context.startActivity(intent);
        // Hidden only in the view; refreshTaskDot may show it again on a later visible event if
        // the fetch reports it.
        mMyTaskDot.setVisibility(View.INVISIBLE);
    }

    private void openMyGame() {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            UserInfoController.getInstance().startLogin(context);
            ToastUtils.showShort("未登录，请登录后查看");
            return;
        }
        Intent intent = ToolBarActivity.newIntent(context, MyGameFragment.class);
        intent.putExtra("title", "我的内测游戏");
        context.startActivity(intent);
        mGameDot.setVisibility(View.INVISIBLE);
        ShareDataAccessor.getInstance().put("key_user_my_game_clicked", true);
    }

    private void refreshUserInfo() {
        // Hidden up front so the hint only appears in the one case checked below, a logged-in user
        // with an incomplete profile who has not closed it.
        mCompleteUserInfoLayout.setVisibility(View.GONE);

        if (UserInfoController.getInstance().isLoggedIn()) {
            UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();
            ImageLoader.with(this).load(userInfo.avatarUrl).placeholder(R.drawable.default_user_avatar).circleCrop().into(mAvatarImageView);

            mNameTextView.setText(userInfo.getNickname());

            if (!userInfo.isProfileComplete() && !ShareDataAccessor.getInstance().getBoolean("is_close_complete_user_info_hint")) {
                mCompleteUserInfoLayout.setVisibility(View.VISIBLE);
            }

            mGameTimeTextView.setVisibility(View.VISIBLE);

            // A placeholder text is shown when the switch is off or userInfo.mobile is empty;
            // otherwise that field is formatted into the game-time line.
            if (!GameTimeSwitch.shouldShowGameTime() || TextUtils.isEmpty(userInfo.mobile)) {
                mGameTimeTextView.setText("暂无游戏时长");
            } else {
                mGameTimeTextView.setText(String.format("内测游戏时长%s", userInfo.mobile));
            }

            // A positive age is appended in full-width brackets, so an age of 3 gives "我的内测游戏（3）",
            // and zero or less gives the bare label.
            if (userInfo.age > 0) {
                mTvMyGame.setText("我的内测游戏（" + userInfo.age + "）");
            } else {
                mTvMyGame.setText("我的内测游戏");
            }

        } else {
            ImageLoader.with(this).load(R.drawable.ic_default_avatar_unlogin).circleCrop().into(mAvatarImageView);
            mNameTextView.setText(R.string.account_unlogin_text);
            mGameTimeTextView.setVisibility(View.GONE);
            mTvMyGame.setText("我的内测游戏");
        }
    }

    private void syncUser() {
        // Observes the profile only when user info exists and the user is logged in.
        if (UserInfoController.getInstance().getUserInfo() != null && UserInfoController.getInstance().isLoggedIn()) {
            UserInfoController.getInstance().observeProfile(getBaseActivity());
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        syncUser();
        // Runs on every return to the page, unlike refreshAll, which runs once from onLazyInitView
        // and is otherwise public.
        refreshTaskDot();
    }

    public void refreshAll() {
        refreshUserInfo();
        if (showShareItem == 0) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        refreshGameDot();
        reportPageView();
    }

    public void reportPageView() {
        new LogEvent.EventBuilder("pageview").module("me").page("me")
                .loginState(UserInfoController.getInstance().isLoggedIn() ? "1" : "0")
                .send();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Read before refreshAll so that the share visibility uses it; "1" hides the layout, and
        // an unparsable value such as "abc" falls back to 0 and shows it.
        showShareItem = ParseUtils.parseIntOr(OrangeHelper.getConfigValue("show_share_item", "0"), 0);
        refreshAll();
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        showContentView();

        // A logged-in user with no mobile, or with an empty nickname, is logged out with a toast
        // as soon as the views are bound.
        if (UserInfoController.getInstance().isLoggedIn()) {
            if (!UserInfoController.getInstance().hasMobile()) {
                ToastUtils.showShort(R.string.account_unbind_toast);
                UserInfoController.getInstance().logout();
            } else if (TextUtils.isEmpty(UserInfoController.getInstance().getNickname())) {
                ToastUtils.showShort("需设置昵称才能正常登录");
                UserInfoController.getInstance().logout();
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void onDestroy() {
        // Paired with the register call in onViewCreated, so no events reach the fragment once it
        // is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    @Subscribe
    public void onEvent(LoginSuccessEvent event) {
        // A successful login only redraws the profile; the task dot waits for the next visible
        // event.
        refreshUserInfo();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // Replaces a missing or already disposed container, because a disposed CompositeDisposable
        // would dispose new items at once.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Subscribe
    public void onEvent(UserStateEvent event) {
        // A change of user state also clears the task dot and its saved id set, so the new user
        // starts without the previous user's dot.
        refreshUserInfo();
        clearTaskDot();
    }

    @Subscribe
    public void onEvent(UserRefreshEvent event) {
        refreshUserInfo();
    }

    /**
     * Static so other code can report "me" clicks; the login state is sent as "1" or "0".
     */
    public static void reportClick(String page, String key) {
        new LogEvent.EventBuilder("click").module("me").page(page).key(key)
                .loginState(UserInfoController.getInstance().isLoggedIn() ? "1" : "0")
                .send();
    }


}
