/*
 * Starts a share of the bound game when tapped. It logs a share_game click event first and
 * requires login before ShareLauncher runs. The view inflates its own layout and handles its own
 * clicks. Taps are ignored until setGameInfo supplies a bean.
 */
package com.dravira.earlyaccess.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import common.share.app.api.ShareLauncher;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.detail.DetailAnalytics;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.stat.report.LogEvent;

public class NormalShareView extends LinearLayout implements View.OnClickListener {

        public AppBean gameInfo;
        public Context context;
        public NormalShareView(Context context) {
                this(context, null);
        }

        public NormalShareView(Context context, @Nullable AttributeSet attrs) {
                this(context, attrs, 0);
        }

        public NormalShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                LayoutInflater.from(context).inflate(R.layout.normal_share_layout, this);
                setOnClickListener(this);
                this.context = context;
                this.gameInfo = null;
        }

        /**
         * The status name and the game id and name are read from gameInfo, so this runs only after
         * the null check in onClick.
         */
        private void trackShareClick() {
                new LogEvent.EventBuilder("click")
                        .mission("detail")
                        .page("app_detail")
                        .module("share_game")
                        .status(DetailAnalytics.statusName(gameInfo.getGameStatus()))
                        .gameId(gameInfo.getId() + "")
                        .gameName(gameInfo.getName())
                        .commit();
        }

        @Override
        public void onClick(View view) {
                if (gameInfo == null) {
                        return;
                }
                // Tracking happens before the login check, so a tap is logged even if the user
                // then abandons login.
                trackShareClick();
                if (UserInfoController.getInstance().isLoggedIn()) {
                        ShareLauncher.share(context, gameInfo.getId());
                } else {
                        // The share is deferred until login finishes, and it reads gameInfo at
                        // that moment rather than at click time.
                        UserInfoController.getInstance().runAfterLogin(getContext(), () -> ShareLauncher.share(context, gameInfo.getId()));
                }
        }

        public void setGameInfo(AppBean gameInfo) {
                this.gameInfo = gameInfo;
        }
}
