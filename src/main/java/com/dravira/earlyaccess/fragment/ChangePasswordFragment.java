/*
 * Uses one password form in three modes, chosen by the "mode" argument. Change mode sends the old,
 * new and confirmed passwords. Set mode sends only the new and confirmed ones. Reset mode sends
 * the "passcode" argument with the new and confirmed ones. The old-password row is hidden outside
 * change mode, and the title follows the mode. Any non-null reply shows a toast and closes the
 * activity.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.viewmodel.EditPasswordViewModel;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;

public class ChangePasswordFragment extends BaseViewModelFragment<EditPasswordViewModel> {

    /*changePasswordMode*/
    public static final int MODE_CHANGE_PASSWORD = 0;
    /**
     * Set mode does not ask for the old password.
     */
    public static final int MODE_SET_PASSWORD = 1;
    /**
     * BindMobileFragment opens this mode with a "passcode" extra, which this fragment reads from
     * its arguments.
     */
    public static final int MODE_RESET_PASSWORD = 2;

    /**
     * Stays in change mode until initViews reads the arguments.
     */
    private int mode = MODE_CHANGE_PASSWORD;
    /**
     * Read from the arguments and sent only in reset mode.
     */
    private String passcode;

    @BindView(R.id.chg_pwd_oldPwdLayout)
    LinearLayout mOldPwdLayout;

    @BindView(R.id.chg_pwd_oldPwdTextView)
    TextView mOldPwdTextView;

    @BindView(R.id.chg_pwd_newPwdTextView)
    TextView mNewPwdTextView;

    @BindView(R.id.chg_pwd_confirmPwdTextView)
    TextView mConfirmPwdTextView;

    /**
     * Only sets the title; set and reset modes share one title.
     */
    private void observeViewModel() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ToolBarActivity) {
            String title;
            switch (mode) {
                case MODE_SET_PASSWORD:
                case MODE_RESET_PASSWORD:
                    title = "设置密码";
                    break;
                default:
                    title = "修改密码";
            }
            ((ToolBarActivity)activity).setTitle(title);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDataChanged(Object data) {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void initViews() {
        // The arguments must be non-null. A missing "mode" key reads as 0, which is change mode.
        mode = getArguments().getInt("mode");
        passcode = getArguments().getString("passcode");
        // The old-password row is hidden for set and reset modes. Its text is still read in
        // onClick, but only change mode sends it.
        if (mode != MODE_CHANGE_PASSWORD) {
            mOldPwdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        observeViewModel();
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);

        showContentView();
    }

    @OnClick({R.id.chg_pwd_submitButton})
    public void onClick(View v) {

        String oldPwd = mOldPwdTextView.getText().toString();
        String newPwd = mNewPwdTextView.getText().toString();
        String confirmPwd = mConfirmPwdTextView.getText().toString();

        // A mode value outside the three constants sends nothing.
        switch (mode) {
            case MODE_CHANGE_PASSWORD:
                viewModel.changePassword(oldPwd, newPwd, confirmPwd).observe(this, new Observer<AccountResponseEnvelope>() {
                    @Override
                    public void onChanged(AccountResponseEnvelope envelope) {
                        // A null envelope leaves the form open with no toast from here.
                        if (envelope != null) {
                            ToastUtils.showShort(R.string.text_change_pwd_success_need_relogin);
                            getActivity().finish();
                        }
                    }
                });
                break;
            case MODE_SET_PASSWORD:
                viewModel.setPassword(newPwd, confirmPwd).observe(this, new Observer<AccountResponseEnvelope>() {
                    @Override
                    public void onChanged(AccountResponseEnvelope envelope) {
                        if (envelope != null) {
                            ToastUtils.showShort(R.string.text_set_pwd_success);
                            getActivity().finish();
                        }
                    }
                });
                break;
            case MODE_RESET_PASSWORD:
                viewModel.resetPassword(passcode, newPwd, confirmPwd).observe(this, new Observer<AccountResponseEnvelope>() {
                    @Override
                    public void onChanged(AccountResponseEnvelope envelope) {
                        if (envelope != null) {
                            ToastUtils.showShort(R.string.text_set_pwd_success);
                            getActivity().finish();
                        }
                    }
                });
                break;
        }

    }

    @Override
    protected EditPasswordViewModel createViewModel() {
        // Scoped to this fragment.
        return ViewModelProviders.of(this).get(EditPasswordViewModel.class);
    }
}
