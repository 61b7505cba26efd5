/*
 * Tracks whether the user has agreed to the privacy terms, reading the flag from shared storage.
 * When agreement is still missing, it opens the start description screen after a delay. The single
 * instance is created lazily.
 */
package com.dravira.earlyaccess.privacy;

import android.content.Context;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ExternalStartActivity;
import com.dravira.earlyaccess.activity.SplashActivity;
import com.dravira.earlyaccess.activity.StartDescActivity;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;

public final class PrivacyManager {
    private static volatile PrivacyManager instance;

    public static PrivacyManager getInstance(){
        if(instance == null){
            synchronized (PrivacyManager.class){
                if(instance == null){
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    private PrivacyManager(){

    }

    /**
     * Caches only true: while it is false, each isPrivacyAgreed call reads storage again, so
     * agreement stored by agreePrivacy is picked up on the next check.
     */
    private boolean privacyAgreed;

    public void showStartDescIfNeeded(Context context){
        if(!isPrivacyAgreed() && canShowStartDesc(context)){
            TalkApp.runDelay(() -> {
                // Checked again after the delay, because agreement, the context's suitability or
                // the screen's shown flag may have changed in the meantime.
                if(!isPrivacyAgreed() && canShowStartDesc(context) && !StartDescActivity.sShown){
                    StartDescActivity.go(context);
                }
            } , 500);
        }
    }

    public void agreePrivacy(){
        ShareDataAccessor.getInstance().put("key_agree_privacy", true);
        TalkApp.getInstance().initAfterPrivacyAgreement();
    }

    public boolean isPrivacyAgreed() {
        if(!privacyAgreed){
            privacyAgreed = ShareDataAccessor.getInstance().getBoolean("key_agree_privacy");
        }
        return privacyAgreed;
    }

    /**
     * The splash and external start screens never launch the description screen.
     */
    private boolean canShowStartDesc(Context context){
        return !(context instanceof SplashActivity)
                && !(context instanceof ExternalStartActivity);
    }
}
