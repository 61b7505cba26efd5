/*
 * Centered dialog with three gender choices that reports the tapped one as a Gender value and
 * closes. Each choice handler posts the dismissal and then calls notifyGenderSelected, which skips
 * the call when no listener is set. The cancel button dismisses without notifying. Unlike the
 * other dialogs here, a null listener does not make onCreate dismiss the dialog.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.user.account.Gender;

public class SelectGenderDialog extends DialogFragment {

    @BindView(R.id.dialog_selectGender_femaleIcon)
    View mFemaleIcon;
    @BindView(R.id.dialog_selectGender_maleIcon)
    View mMaleIcon;
    @BindView(R.id.dialog_selectGender_secrecyIcon)
    View mSecrecyIcon;

    private String title;
    private OnGenderSelectedListener listener;


    public SelectGenderDialog() {
    }

    public SelectGenderDialog(String title, OnGenderSelectedListener listener) {
        this.title = title;
        this.listener = listener;
    }

    /**
     * The null check lets a system-recreated instance, which has no listener, still close on a tap
     * without failing.
     */
    private void notifyGenderSelected(Gender gender) {
        if (null != listener) {
            listener.onGenderSelected(gender);
        }
    }

    @OnClick(R.id.dialog_cancelButton)
    public void closeDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the fragment builds its dialog, which is when setStyle takes effect.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Touching outside the window cancels it without any listener call.
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_select_gender, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);


        // Stretches the window to full width; the height follows the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @OnClick(R.id.dialog_selectGender_femaleBlock)
    public void selectFemale() {
        // A zero delay still queues the dismissal, so notifyGenderSelected below runs first while
        // the dialog is still showing.
        mFemaleIcon.postDelayed(() -> dismissAllowingStateLoss(), 0);
        notifyGenderSelected(Gender.FEMALE);
    }

    @OnClick(R.id.dialog_selectGender_maleBlock)
    public void selectMale() {
        mMaleIcon.postDelayed(() -> dismissAllowingStateLoss(), 0);
        notifyGenderSelected(Gender.MALE);
    }

    @OnClick(R.id.dialog_selectGender_secrecyBlock)
    public void selectSecrecy() {
        mMaleIcon.postDelayed(() -> dismissAllowingStateLoss(), 0);
        notifyGenderSelected(Gender.SECRECY);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Shows nothing when a fragment with this tag is already registered, avoiding a duplicate
        // dialog.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    public interface OnGenderSelectedListener {
        void onGenderSelected(Gender gender);
    }
}
