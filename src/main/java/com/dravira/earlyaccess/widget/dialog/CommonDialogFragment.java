package com.dravira.earlyaccess.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravira.earlyaccess.R;

import org.jetbrains.annotations.NotNull;

/**
 * 通用弹窗
 */
public class CommonDialogFragment extends DialogFragment{

    /**
     * Supplies the Dialog built in onCreateDialog. When no creator is set, the default
     * DialogFragment dialog is made and the fragment closes at once.
     */
    public interface DialogCreator {
        Dialog create(Context context);
    }

    private DialogCreator creator;

    /**
     * The creator is kept only in a field, not in arguments. A fragment recreated by the system
     * therefore has a null creator and closes.
     */
    public static CommonDialogFragment newInstance(DialogCreator creator, boolean cancelable) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.creator = creator;
        return fragment;
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        if (null == creator) {
            dialog = super.onCreateDialog(savedInstanceState);
            dismissAllowingStateLoss();
        } else {
            dialog = creator.create(getActivity());
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();

            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 leaves the content behind the dialog undimmed.
            params.dimAmount = 0.0f;
            window.setAttributes(params);

            applyWindowFlags(window);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing with state loss avoids an exception when show runs after the state is saved.
        // The add may then be lost on restore.
        ft.commitAllowingStateLoss();//commit and make sure execute immediately

        // Runs the add now, so the fragment is attached when show returns.
        manager.executePendingTransactions();
    }

    private void applyWindowFlags(Window window) {
        // setStatusBarColor exists only from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {
                // StatusBar
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Any failure here is printed and swallowed, and the dialog stays up without the
                // tint.
                window.setStatusBarColor(getContext().getResources().getColor(R.color.color_dialog_bg));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
