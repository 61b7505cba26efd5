/*
 * Bottom-anchored dialog offering three options; it marks the current one with a check icon and
 * reports a tap by position 0 to 2. The caller passes the preselected position and the listener to
 * the constructor, and onResume shows the icon for that position. Each option handler updates
 * selectedIndex, notifies the listener at once, shows only its own icon and dismisses 300 ms
 * later. The cancel button dismisses without notifying. The listener lives only in a field, so
 * onCreate dismisses a system-recreated instance.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.app.Dialog;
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

public class GroupMessageDialog extends DialogFragment {

    @BindView(R.id.dialog_cancelButton)
    TextView dialog_cancelButton;
    @BindView(R.id.group1_icon)
    ImageView group1_icon;
    @BindView(R.id.group2_icon)
    ImageView group2_icon;
    @BindView(R.id.group3_icon)
    ImageView group3_icon;

    private OnGroupSelectedListener listener;
    /**
     * Position of the marked option, 0 to 2; in onResume any other value leaves every icon as the
     * layout sets it.
     */
    private int selectedIndex;

    public GroupMessageDialog() {
    }

    public GroupMessageDialog(int selectedIndex, OnGroupSelectedListener listener) {
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    @OnClick(R.id.dialog_cancelButton)
    public void closeDialog() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.group1)
    public void group1() {
        selectedIndex = 0;
        // The listener hears the choice before the dialog closes; the 300 ms delay below only
        // keeps the new check mark visible briefly.
        listener.onGroupSelected(selectedIndex);
        group1_icon.setVisibility(View.VISIBLE);
        group2_icon.setVisibility(View.INVISIBLE);
        group3_icon.setVisibility(View.INVISIBLE);
        // A tap on another option within these 300 ms notifies the listener again and posts
        // another dismissal.
        group1_icon.postDelayed(() -> { dismissAllowingStateLoss();}, 300);
    }

    @OnClick(R.id.group2)
    public void group2() {
        selectedIndex = 1;
        listener.onGroupSelected(selectedIndex);
        group1_icon.setVisibility(View.INVISIBLE);
        group2_icon.setVisibility(View.VISIBLE);
        group3_icon.setVisibility(View.INVISIBLE);
        group2_icon.postDelayed(() -> { dismissAllowingStateLoss();}, 300);
    }

    @OnClick(R.id.group3)
    public void group3() {
        selectedIndex = 2;
        listener.onGroupSelected(selectedIndex);
        group1_icon.setVisibility(View.INVISIBLE);
        group2_icon.setVisibility(View.INVISIBLE);
        group3_icon.setVisibility(View.VISIBLE);
        group3_icon.postDelayed(() -> { dismissAllowingStateLoss();}, 300);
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
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Anchors the window at the bottom of the screen; onResume then stretches it to full
        // width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_setting_group_message, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);

        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Only makes the chosen icon visible and never hides the others, so the rest keep the
        // layout's initial visibility.
        switch (selectedIndex) {
            case 0:
                group1_icon.setVisibility(View.VISIBLE);
                break;
            case 1:
                group2_icon.setVisibility(View.VISIBLE);
                break;
            case 2:
                group3_icon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Ignores the call when a fragment with this tag is already added.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(int selectedIndex);
    }
}
