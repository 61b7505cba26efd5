/*
 * Shows whether the user follows a game on its detail page and toggles it, keeping the icon and
 * text in step with a local favored flag. For a logged-in user, a click follows the game at once,
 * while an unfollow asks for confirmation first. A logged-out click only leads to login and then
 * queries the real follow state. While attached, the view listens on EventBus for EmptyMarker
 * events posted by the other detail buttons and then follows the game. Pending requests live in a
 * CompositeDisposable that is disposed and replaced on detach.
 */
package com.dravira.earlyaccess.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.detail.DetailAnalytics;
import com.dravira.earlyaccess.detail.util.EmptyMarker;
import com.dravira.earlyaccess.detail.util.GameFollowHelper;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.tracking.events.ChatTracker;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavorBtnView extends LinearLayout implements View.OnClickListener{

    /**
     * Changed only through setFavorState, which also redraws. It flips before server replies
     * arrive.
     */
    private boolean favored;

    private AppBean appBean;

    /**
     * Holds in-flight follow, unfollow and query requests so that detaching cancels them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private TextView favorText;
    private ImageView favorImage;

    public FavorBtnView(Context context) {
        this(context, null);
    }

    public FavorBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavorBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.normal_favor_layout, this);
        favorImage = findViewById(R.id.favor_img);
        favorText = findViewById(R.id.favor_txt);
    }

    /**
     * bind does not fetch the follow state; favored keeps its previous value until setFavorState
     * is called.
     */
    public void bind(AppBean appBean) {
        this.appBean = appBean;
        setOnClickListener(this);
        updateFavorView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only while the view is attached to a window; the matching unregister
        // happens in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        onFavorClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.dispose();
            // A disposed CompositeDisposable immediately disposes anything added later, so a fresh
            // one lets requests work after the view is attached again.
            disposables = new CompositeDisposable();
        }
    }


    // Follows the game automatically once the user joins or downloads it
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyMarker event) {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return;
        }
        // This path only ever follows, so toggleFavor always takes its branch without a dialog
        // here.
        if (!favored) {
            toggleFavor();
        }
    }

    public void setFavorState(boolean state) {
        favored = state;
        updateFavorView();
    }

    /**
     * Acts on the state before the click: if the game is followed, it asks for confirmation and
     * unfollows only on OK; otherwise it follows immediately.
     */
    private void toggleFavor(){
        if(favored){
            CommonDialogs.showInteractiveDialogWithDefaults(getContext(),
                    "取消关注",
                    "取消关注后，将不再收到该游戏的消息，错过游戏动态和内测消息",
                    "确认取关",
                    "我再想想",
                    new DialogListenerAdapter() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onOkClick(Dialog dialog) {
                            dialog.dismiss();
                            // On success, the game's notices are cleared from the conversation
                            // list view model and the unfollow is logged; on failure, only a toast
                            // is shown.
                            Disposable disposable = GameFollowHelper.unfollowGame(appBean.getId(), success ->{
                                if (success) {
                                    AppViewModelStore.getViewModel(ConversationListViewModel.class)
                                            .clearGameNotice(appBean.getId());
                                    ChatTracker.logUnfollowSuccess("game_detail", appBean.getId());
                                } else {
                                    ToastUtils.showShort("异常");
                                }
                            });
                            // The flag and icon switch right away, so the view reads unfollowed
                            // while the request is still pending.
                            setFavorState(false);
                            disposables.add(disposable);

                        }
                    });
        } else {
            Disposable disposable = GameFollowHelper.followGame(appBean.getId(), success ->{
                if (!success) {
                    ToastUtils.showShort("异常");
                }
            });
            // Same immediate switch as the unfollow path; a failed follow shows a toast, but
            // favored stays true.
            setFavorState(true);
            disposables.add(disposable);
        }
    }

    private void updateFavorView(){
        if(favored){
            favorText.setText(R.string.already_favor);
            Drawable img_selected = getContext().getResources().getDrawable(R.drawable.favor_selected);
            favorImage.setImageDrawable(img_selected);
        } else {
            favorText.setText(R.string.favor);
            Drawable img_unselected = getContext().getResources().getDrawable(R.drawable.unfavor_normal);
            favorImage.setImageDrawable(img_unselected);
        }
    }

    /**
     * A logged-out click does not toggle anything. After login it only queries and displays the
     * follow state, and nothing is tracked.
     */
    private void onFavorClick(){
        if (! UserInfoController.getInstance().isLoggedIn()) {
            UserInfoController.getInstance().runAfterLogin(getContext(), () -> {
                Disposable disposable = GameFollowHelper.queryFollow(appBean.getId(), favored -> setFavorState(favored));
                disposables.add(disposable);
            });
            return;
        }
        // Captured before toggleFavor because the follow branch flips favored synchronously. An
        // unfollow is tracked even if its dialog is later cancelled.
        String action = favored ? "unfollow" : "follow";
        toggleFavor();
        DetailAnalytics.trackClick(appBean, action);
    }
}
