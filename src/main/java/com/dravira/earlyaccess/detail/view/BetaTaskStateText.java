/*
 * Supplies a download-button label from ButtonSpans.playButtonSpan, built from the bound beta info
 * in the owning DetailStateView's context. DetailStateView installs it when a download task for
 * the game already exists.
 */
package com.dravira.earlyaccess.detail.view;

import com.dravira.earlyaccess.detail.util.ButtonSpans;
import com.dravira.earlyaccess.fragment.bean.BetaInfo;
import com.dravira.earlyaccess.module.download.ui.BaseStateText;

class BetaTaskStateText extends BaseStateText {

    final DetailStateView view;
    final BetaInfo betaInfo;

    BetaTaskStateText(DetailStateView view, BetaInfo betaInfo) {
        this.view = view;
        this.betaInfo = betaInfo;
    }

    @Override
    public CharSequence getText() {
        return ButtonSpans.playButtonSpan(view.getContext(), betaInfo);
    }
}
