/*
 * Produces the same playButtonSpan label as BetaTaskStateText. DetailStateView installs this class
 * instead when no download task exists yet and the beta download quota is not used up.
 */
package com.dravira.earlyaccess.detail.view;

import com.dravira.earlyaccess.detail.util.ButtonSpans;
import com.dravira.earlyaccess.fragment.bean.BetaInfo;
import com.dravira.earlyaccess.module.download.ui.BaseStateText;

class BetaTaskStateTextAlt extends BaseStateText {

    final DetailStateView view;
    final BetaInfo betaInfo;

    BetaTaskStateTextAlt(DetailStateView view, BetaInfo betaInfo) {
        this.view = view;
        this.betaInfo = betaInfo;
    }

    @Override
    public CharSequence getText() {
        return ButtonSpans.playButtonSpan(view.getContext(), betaInfo);
    }
}
