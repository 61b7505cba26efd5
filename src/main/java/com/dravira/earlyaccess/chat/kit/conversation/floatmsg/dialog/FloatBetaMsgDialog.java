/*
 * Shows a result dialog after a phone-slot, activation-code or gift-code grab. newInstance stores
 * the status, content, icon and success flag in the fragment arguments. onViewCreated reads them
 * back and fills the views through bindPhoneState, bindCodeState or bindGiftState. On success
 * those show the content in a read-only field. On failure they call showFailure. The copy buttons
 * put the field's text on the clipboard, and welfareResult, set by the caller, only feeds the gift
 * copy analytics.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.notification.model.GrabWelfareResult;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.stat.report.LogEvent;

public class FloatBetaMsgDialog extends DialogFragment
{

    @BindView(R.id.dialogTitle)
    TextView dialogTitle;
    @BindView(R.id.dialogContent)
    TextView dialogContent;
    @BindView(R.id.etCodeOrPhone)
    EditText etCodeOrPhone;
    @BindView(R.id.btnConfirm)
    TextView btnConfirm;
    @BindView(R.id.imgCover)
    ImageView imgCover;
    @BindView(R.id.imgClose)
    ImageView imgClose;

    /**
     * PHONE stays in effect only when the fragment has no arguments at all.
     */
    private DialogStatus status = DialogStatus.PHONE;

    /**
     * Keys for the arguments bundle, written by newInstance and read back in onViewCreated.
     */
    private static final String KEY_STATUS = "STATUS";
    private static final String KEY_CONTENT = "CONTENT";
    private static final String KEY_ICON = "ICON";
    private static final String KEY_SUCCESS = "SUCCESS";

    private String content;
    private String icon;
    private boolean success;

    /**
     * Set directly by the caller after construction and not kept in the arguments. It is used only
     * for gift-copy analytics, which are skipped while it is null.
     */
    public GrabWelfareResult welfareResult;

    public static FloatBetaMsgDialog newInstance(
            DialogStatus status
            , String detailContent
            , boolean success
    ) {
        // Passes an empty icon, so loadCover always uses the fallback drawable for dialogs built
        // through this overload.
        return newInstance(
                status
                , detailContent
                , ""
                , success);
    }

    /**
     * Picks the binder. MSG_GIFT and BETA_GIFT both use the gift layout.
     */
    public enum DialogStatus{
        PHONE,
        CODE,
        MSG_GIFT,
        BETA_GIFT
    }

    public static FloatBetaMsgDialog newInstance(
            DialogStatus status
            , String detailContent
            , String icon
            , boolean success
    ) {
        // Keeping the values in arguments, not in fields, means the fragment can read them again
        // when it is recreated.
        Bundle args = new Bundle();
        args.putSerializable(KEY_STATUS, status);
        args.putString(KEY_CONTENT, detailContent);
        args.putBoolean(KEY_SUCCESS, success);
        args.putString(KEY_ICON, icon);
        FloatBetaMsgDialog fragment = new FloatBetaMsgDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.imgClose)
    public void closeDialog()
    {
        // Dismissing while allowing state loss avoids an IllegalStateException if the host has
        // already saved its state.
        dismissAllowingStateLoss();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Every dialog uses the transparent dialog style, so only the inflated layout is visible.
        return new Dialog(this.getContext(), R.style.dialogTransparent);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_float_msg_container, container, false);
        // The fields are bound here, before onViewCreated's binders set text on them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(
            @NonNull View view
            , @Nullable Bundle savedInstanceState
    ) {
        if(getArguments() != null){
            status = (DialogStatus) getArguments().getSerializable(KEY_STATUS);
            content = getArguments().getString(KEY_CONTENT);
            success = getArguments().getBoolean(KEY_SUCCESS);
            icon = getArguments().getString(KEY_ICON);

            // When arguments exist but have no status, CODE is used.
            if (status == null) status = DialogStatus.CODE;
        }
        switch (status)
        {
            case MSG_GIFT:
            case BETA_GIFT:
                bindGiftState();
                break;
            case PHONE:
                bindPhoneState();
                break;
            case CODE:
                bindCodeState();
                break;
        }
    }

    private void bindCodeState()
    {
        if(success)
        {
            dialogTitle.setText("抢到激活码啦");
            dialogContent.setText("复制激活码，到游戏中粘贴就可以玩啦");
            btnConfirm.setText("点击复制");

            // The code is shown in a disabled, non-focusable field so it can be read and copied
            // but not edited.
            etCodeOrPhone.setText(content);
            etCodeOrPhone.setEnabled(false);
            etCodeOrPhone.setFocusable(false);

            etCodeOrPhone.setVisibility(View.VISIBLE);

            loadCover(R.drawable.icon_action_success);

            // Copying the code also closes the dialog.
            btnConfirm.setOnClickListener(v -> {
                ClipData clipData = ClipData.newPlainText("msgContent",etCodeOrPhone.getText());
                ClipboardManager clipboardManager = ClipboardHelper.getClipboardManager(getContext());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制礼包码");
                dismissAllowingStateLoss();
            });
        }else
        {
            // Example: newInstance(CODE, "X", false) gives this failure text with the failed
            // cover, because the icon is empty.
            showFailure("名额已被抢光");
        }
    }

    private void bindGiftState() {
        if(success)
        {
            dialogTitle.setText("领取成功!");
            dialogContent.setText("复制礼包码，在游戏中粘贴即可使用");
            btnConfirm.setText("点击复制");

            etCodeOrPhone.setEnabled(false);
            etCodeOrPhone.setFocusable(false);

            etCodeOrPhone.setVisibility(View.VISIBLE);
            etCodeOrPhone.setText(content);

            // Unlike the code state, copying a gift code keeps the dialog open. The analytics
            // position is "unique" for independent codes and "same" otherwise.
            btnConfirm.setOnClickListener(v -> {
                ClipData clipData = ClipData.newPlainText("msgContent",etCodeOrPhone.getText());
                ClipboardManager clipboardManager = ClipboardHelper.getClipboardManager(getContext());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制礼包码");
                if (welfareResult != null) {
                    new LogEvent.EventBuilder("click")
                            .setPage("gift_center")
                            .setModule("gift_list")
                            .setGameId(String.valueOf(welfareResult.gameId))
                            .setButton("copy")
                            .setPosition(welfareResult.isIndependentCode() ? "unique" : "same")
                            .report();
                }
            });

            loadCover(R.drawable.icon_action_success);
        }else
        {
            showFailure("礼包码已发放完毕");
        }
    }

    /**
     * fallbackRes is the fallback drawable resource id, used when StringUtils.isEmpty(icon) is true;
     * otherwise icon is loaded as an image URL.
     */
    private void loadCover(int fallbackRes)
    {
        if(!StringUtils.isEmpty(icon))
        {
            ImageLoader.with(this)
                    .load(icon)
                    .into(imgCover);
        }else
        {
            imgCover.setImageResource(fallbackRes);
        }
    }

    /**
     * Shared failure layout. It keeps the same title, takes a status-specific message, shows the
     * failed cover, and its button only closes the dialog.
     */
    private void showFailure(String result)
    {
        dialogTitle.setText("手慢啦~");
        dialogContent.setText(result);
        btnConfirm.setText("确定");
        loadCover(R.drawable.icon_action_failed);
        btnConfirm.setOnClickListener(v -> dismissAllowingStateLoss());
    }


    /**
     * On success the phone number is shown read-only, and the button just closes the dialog
     * because there is nothing to copy.
     */
    private void bindPhoneState()
    {
        if(success)
        {
            dialogTitle.setText("抢到名额啦");
            dialogContent.setText("下载内测包，用手机号登录就可以玩啦");
            btnConfirm.setText("关闭");

            etCodeOrPhone.setText(content);
            etCodeOrPhone.setEnabled(false);
            etCodeOrPhone.setFocusable(false);

            etCodeOrPhone.setVisibility(View.VISIBLE);


            loadCover(R.drawable.icon_action_success);

            btnConfirm.setOnClickListener(v -> dismissAllowingStateLoss());
        }else
        {
            showFailure("名额已被抢光");
        }
    }

}
