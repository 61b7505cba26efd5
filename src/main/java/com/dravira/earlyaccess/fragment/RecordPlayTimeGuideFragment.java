/*
 * Guides the user to grant usage-access permission. The button opens the system usage-access
 * settings. Whenever the fragment resumes with the permission granted, it relabels the button as
 * done and finishes the host activity one second later.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.util.PermissionUtils2;

public class RecordPlayTimeGuideFragment extends BaseFragment {
    @BindView(R.id.play_time_guide_setBtn)
    Button mSetButton;

    public static RecordPlayTimeGuideFragment newInstance() {
        RecordPlayTimeGuideFragment fragment = new RecordPlayTimeGuideFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
    }

    @OnClick(R.id.play_time_guide_setBtn)
    public void guideSetting() {
        PermissionUtils2.openUsageAccessSettings(getBaseActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from settings with access granted closes the
        // screen. Without access nothing changes and the button can be tapped again.
        if (PermissionUtils2.hasUsageStatsPermission()) {
            mSetButton.setText("设置完成");
            // After 1000 ms the Runnable calls getBaseActivity() and finishes that activity; the
            // changed label stays visible until then.
            TalkApp.runDelay(new Runnable() {
                @Override
                public void run() {
                    getBaseActivity().finish();
                }
            }, 1000L);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_record_play_time_guide;
    }
}
