/*
 * Bottom-anchored dialog offering five fixed durations that reports the chosen one as a whole
 * number. durationChosen makes each instance accept only the first option tapped. The chosen
 * handler shows its check icon, then 300 ms later dismisses the dialog and passes its number to
 * the listener. The cancel button dismisses without calling the listener. The listener is held
 * only in a field, so onCreate dismisses an instance recreated by the system.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;

public class MuteGroupMemberDialog extends DialogFragment {

    @BindView(R.id.dialog_cancelButton)
    TextView dialog_cancelButton;
    @BindView(R.id.group1_icon)
    ImageView group1_icon;
    @BindView(R.id.group2_icon)
    ImageView group2_icon;
    @BindView(R.id.group3_icon)
    ImageView group3_icon;
    @BindView(R.id.group4_icon)
    ImageView group4_icon;
    @BindView(R.id.group5_icon)
    ImageView group5_icon;

    private OnDurationSelectedListener listener;
    /**
     * Set by the first option tapped and never reset, so later taps on any option are ignored for
     * the life of this instance.
     */
    private boolean durationChosen;

    public MuteGroupMemberDialog() {
    }

    public MuteGroupMemberDialog(OnDurationSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Cancel leaves durationChosen unchanged and sends nothing.
     */
    @OnClick(R.id.dialog_cancelButton)
    public void closeDialog() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.group1)
    public void group1() {
        if (durationChosen) return;
        durationChosen = true;
        group1_icon.setVisibility(View.VISIBLE);
        // The listener is called inside the delayed task, after dismissal is requested, so the
        // caller learns the choice 300 ms after the tap.
        group1_icon.postDelayed(() -> {
            dismissAllowingStateLoss();
            // The first option sends 5.
            listener.onDurationSelected(5);
        }, 300);

    }

    @OnClick(R.id.group2)
    public void group2() {
        if (durationChosen) return;
        durationChosen = true;
        group2_icon.setVisibility(View.VISIBLE);
        group2_icon.postDelayed(() -> {
            dismissAllowingStateLoss();
            listener.onDurationSelected(60);
        }, 300);
    }

    @OnClick(R.id.group3)
    public void group3() {
        if (durationChosen) return;
        durationChosen = true;
        group3_icon.setVisibility(View.VISIBLE);
        group3_icon.postDelayed(() -> {
            dismissAllowingStateLoss();
            // 60 * 24 sends 1440.
            listener.onDurationSelected(60 * 24);
        }, 300);
    }

    @OnClick(R.id.group4)
    public void group4() {
        if (durationChosen) return;
        durationChosen = true;
        group4_icon.setVisibility(View.VISIBLE);
        group4_icon.postDelayed(() -> {
            dismissAllowingStateLoss();
            // 60 * 24 * 7 sends 10080.
            listener.onDurationSelected(60 * 24 * 7);
        }, 300);
    }

    @OnClick(R.id.group5)
    public void group5() {
        if (durationChosen) return;
        durationChosen = true;
        group5_icon.setVisibility(View.VISIBLE);
        group5_icon.postDelayed(() -> {
            dismissAllowingStateLoss();
            // 60 * 24 * 30 sends 43200.
            listener.onDurationSelected(60 * 24 * 30);
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_fragment);
        // Recreated by the system (rotation, restore) without a listener: nothing to report to.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the soft keyboard when the window opens, then anchors the window at the bottom
        // with a transparent background so the layout draws its own shape.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //设置窗口底部
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.dialog_setting_group_mute, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);

        // Full width, with the height fitted to the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A fragment already added under this tag blocks a second copy.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    public interface OnDurationSelectedListener {
        void onDurationSelected(int duration);
    }
}
