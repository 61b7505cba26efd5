/*
 * Builds the app's pop-up prompts (guides, permission requests, update notices, confirmations and
 * selection lists) and shows each one as a DialogFragment on the activity behind a given Context.
 * Most helpers hand CommonDialogFragment a DialogCreator that returns an anonymous BaseDialog,
 * which supplies a layout id and wires its views in initViews. Taps are routed to a DialogListener
 * as onOkClick, onCancelClick or onDismiss, and many helpers call onCreated once wiring is done.
 * Whether a tap also dismisses the dialog differs from helper to helper, so some leave dismissal
 * to the listener. DialogBuilder adapts the same flow to a boolean ResultCallback, and every show
 * method ends in showDialog, which drops the request silently when no FragmentActivity is found.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.SelfUpdateBean;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.user.account.AccountUrlProvider;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.ActivityUtils;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.SoftInputUtils;
import com.dravira.earlyaccess.view.textview.WDJEditText;

import java.util.List;

/**
 * Static helpers only; the class keeps no fields, and the only state written outside the dialogs
 * is the pair of shown flags the guide helpers store in ShareDataAccessor.
 */
public class CommonDialogs {

    /**
     * Shows any DialogFragment on the FragmentActivity that ActivityUtils resolves from the
     * context; a caller gets no result either way, so it cannot tell whether anything appeared.
     */
    public static void showDialog(Context context, DialogFragment dialogFragment) {
        try {
            // A null activity turns the whole call into a no-op; nothing is logged for that case.
            FragmentActivity activity = ActivityUtils.getActivity(context);
            if (activity != null) {
                // The tag is the fragment class's toString(), e.g. "class
                // ...CommonDialogFragment", so every dialog built by the CommonDialogFragment
                // helpers shares one tag and findFragmentByTag cannot tell them apart.
                dialogFragment.show(activity.getSupportFragmentManager(), dialogFragment.getClass().toString());
            }
        } catch (Exception e) {
            // Exceptions from show(), such as FragmentManager's IllegalStateException once the
            // activity's state is saved, are only printed and never rethrown to the caller.
            e.printStackTrace();
        }
    }



    /**
     * Course-lock guide with a close control and one action. Closing dismisses, logs a click event
     * and then calls onDismiss; the action calls onOkClick while the dialog is still showing and
     * dismisses afterwards.
     */
    public static void showCourseLockGuide(Context context, DialogListener listener) {
        // listener is captured by the anonymous dialog and may be null; each callback in this
        // helper checks it before use.
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance((context1) -> new BaseDialog(context1, listener) {
            @Override
            protected int getLayoutId() {
                return R.layout.layout_course_lock_guide_dialog;
            }

            @Override
            protected void initViews(Dialog dialog) {
                // Sets the enter/exit animation style directly on the window's attributes object;
                // the same two lines open every initViews in this class.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;
                dialog.findViewById(R.id.v_close).setOnClickListener(v -> {
                    dialog.dismiss();
                    new LogEvent.EventBuilder("click")
                            .setModule("process_lock")
                            .setPage("process_lock_dialog")
                            .addKey("close").send();
                    if (listener != null) {
                        listener.onDismiss();
                    }
                });

                // onOkClick runs before dismiss(), so the listener can still act on a dialog that
                // is on screen.
                dialog.findViewById(R.id.new_message_course_lock_guide).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                    dialog.dismiss();
                });

                // onCreated comes last, after both click listeners are attached, so the listener
                // sees a fully wired dialog.
                if (listener != null) {
                    listener.onCreated(dialog);
                }
            }
        }, true);
        // The shown flag is written before showDialog runs, so it is set even when no activity is
        // found and nothing appears.
        ShareDataAccessor.getInstance().put("is_show_course_lock_guide_dialog", true);
        showDialog(context, dialogFragment);
    }

    /**
     * Same shape as the course-lock guide, but the close path calls onDismiss before dismissing
     * and logs its event afterwards, and the shown flag uses its own key.
     */
    public static void showNotificationGuide(Context context, DialogListener listener) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance((context1) -> new BaseDialog(context1, listener) {
            @Override
            protected int getLayoutId() {
                return R.layout.layout_notification_guide_dialog;
            }

            @Override
            protected void initViews(Dialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;
                dialog.findViewById(R.id.v_close).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                    dialog.dismiss();
                    new LogEvent.EventBuilder("click")
                            .setModule("authority_permission")
                            .setPage("notice_dialog")
                            .addKey("close").send();
                });

                // The allow action follows the same order as the course-lock guide: onOkClick
                // first, then dismiss.
                dialog.findViewById(R.id.allow_notification_guide).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                    dialog.dismiss();
                });

                if (listener != null) {
                    listener.onCreated(dialog);
                }
            }
        }, true);
        // As with the course-lock guide, the flag does not depend on showDialog succeeding.
        ShareDataAccessor.getInstance().put("is_show_notification_guide_dialog", true);
        showDialog(context, dialogFragment);
    }

    /**
     * 弹出启动权限的授权提醒
     */
    public static void showStartPermission(Context context, DialogListener listener) {
        // Uses an explicit DialogCreator instead of a lambda; the create parameter shadows the
        // method's context, so the BaseDialog is built with whatever context the fragment passes
        // in.
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog create(Context context) {
                return new BaseDialog(context, listener) {
                    @Override
                    protected int getLayoutId() {
                        return R.layout.layout_dialog_start_permission;
                    }

                    @Override
                    protected void initViews(Dialog dialog) {
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.windowAnimations = R.style.dialogAnim;
                        // Close only dismisses and never tells the listener.
                        dialog.findViewById(R.id.v_close).setOnClickListener(v -> dialog.dismiss());
                        // The request control calls onCancelClick, not onOkClick, and does not
                        // dismiss, so the listener must close the dialog itself; with a null
                        // listener the tap does nothing.
                        dialog.findViewById(R.id.tv_request).setOnClickListener(v -> {
                            if (listener != null) {
                                listener.onCancelClick(dialog);
                            }
                        });

                        if (listener != null) {
                            listener.onCreated(dialog);
                        }
                    }
                };
            }
        }, true);

        showDialog(context, dialogFragment);
    }

    /**
     * 弹出使用协议提示窗
     */
    public static void showUserLicense(Context context, DialogListener listener) {
        // License prompt: tapping the message opens the agreement page, cancel closes silently and
        // OK hands control to the listener.
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog create(Context context) {
                return new BaseDialog(context, listener) {
                    @Override
                    protected int getLayoutId() {
                        return R.layout.dialog_user_license;
                    }

                    @Override
                    protected void initViews(Dialog dialog) {
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.windowAnimations = R.style.dialogAnim;

                        ((TextView) dialog.findViewById(R.id.dialog_messageTextView)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getContext() is the dialog's own context; the page is
                                // WebFragment hosted in ToolBarActivity, with the agreement URL
                                // from AccountUrlProvider and a fixed Chinese title.
                                Intent intent = ToolBarActivity.newIntent(getContext(), WebFragment.class);
                                intent.putExtras(WebFragment.createArguments("用户许可协议", AccountUrlProvider.getInstance().getAgreementUrl()));
                                getContext().startActivity(intent);
                            }
                        });

                        TextView cancelButton = dialog.findViewById(R.id.dialog_cancelButton);
                        // Cancel dismisses without telling the listener, so a caller cannot
                        // distinguish cancel from closing by other means.
                        cancelButton.setOnClickListener(v -> dialog.dismiss());
                        TextView okButton = dialog.findViewById(R.id.dialog_okButton);
                        // OK only notifies the listener; the dialog stays up until the listener
                        // dismisses it, and with a null listener the button has no effect.
                        okButton.setOnClickListener(v -> {
                            if (listener != null) {
                                listener.onOkClick(dialog);
                            }
                        });
                        if (listener != null) {
                            listener.onCreated(dialog);
                        }
                    }
                };
            }
        }, true);

        showDialog(context, dialogFragment);
    }

    /**
     * 悬浮球权限申请
     */
    public static void showFloatPermissionRequest(Context context, DialogListener listener) {
        // Reuses the game-time permission layout and overwrites its title, message, image and both
        // button labels. Both buttons dismiss before calling the listener, and onCreated is never
        // called for this dialog.
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance((context1) -> new BaseDialog(context1, listener) {
            @Override
            protected int getLayoutId() {
                return R.layout.dialog_game_time_permission;
            }

            @Override
            protected void initViews(Dialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;
                ((TextView) dialog.findViewById(R.id.dialog_titleTextView)).setText("排队悬浮球");
                ((TextView) dialog.findViewById(R.id.dialog_messageTextView)).setText("开启后即可实时查看进度，避免错过排队");
                ((ImageView) dialog.findViewById(R.id.dialog_imageView)).setImageResource(R.drawable.ic_dialog_request_float_permission);

                ((TextView) dialog.findViewById(R.id.dialog_cancelButton)).setText("稍后再说");
                // Dismiss first, then onCancelClick, so the listener receives an already dismissed
                // dialog.
                dialog.findViewById(R.id.dialog_cancelButton).setOnClickListener((v) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClick(dialog);
                    }
                });

                ((TextView) dialog.findViewById(R.id.dialog_okButton)).setText("去开启");
                // Same order on the OK side: dismiss, then onOkClick.
                dialog.findViewById(R.id.dialog_okButton).setOnClickListener((v) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                });
            }
        }, true);
        showDialog(context, dialogFragment);
    }

    /**
     * 游戏使用时长记录
     */
    public static void showGameTimePermissionRequest(Context context, DialogListener listener) {
        // Same layout and same button flow as the floating-ball request, but only the title,
        // message and button labels are replaced; the image stays as the layout defines it, and
        // onCreated is not called.
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance((context1) -> new BaseDialog(context1, listener) {

            @Override
            protected int getLayoutId() {
                return R.layout.dialog_game_time_permission;
            }

            @Override
            protected void initViews(Dialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;
                ((TextView) dialog.findViewById(R.id.dialog_titleTextView)).setText("游戏时长记录");
                ((TextView) dialog.findViewById(R.id.dialog_messageTextView)).setText("开启后将为您记录每款游戏的游戏时长，在系统[有权查看使用情况的应用]中开启权限即可。");


                ((TextView) dialog.findViewById(R.id.dialog_cancelButton)).setText("取消");
                dialog.findViewById(R.id.dialog_cancelButton).setOnClickListener((v) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancelClick(dialog);
                    }
                });

                ((TextView) dialog.findViewById(R.id.dialog_okButton)).setText("去开启");
                dialog.findViewById(R.id.dialog_okButton).setOnClickListener((v) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                });
            }
        }, true);
        showDialog(context, dialogFragment);
    }

    /**
     * Reject-reason dialog with a live character counter. Unlike most helpers here, the listener
     * is called without a null check, so callers must pass a non-null listener or a tap throws
     * NullPointerException.
     */
    public static void showGroupAuditReject(Context context, DialogListener listener) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance((context1) -> new BaseDialog(context1, listener) {

            @Override
            protected int getLayoutId() {
                return R.layout.dialog_group_audit_reject;
            }

            @Override
            protected void initViews(Dialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;

                // The view must be a WDJEditText or this cast throws ClassCastException;
                // updateLimitText repeats the same cast.
                EditText et_reason = (WDJEditText) dialog.findViewById(R.id.et_reason);
                et_reason.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The counter is refreshed after each edit only, so before the first
                        // keystroke tv_limit shows whatever text the layout gives it.
                        updateLimitText(dialog);
                    }
                });

                // Both buttons dismiss before calling the listener; the dialog passed in still
                // holds et_reason for reading the typed reason.
                dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onCancelClick(dialog);
                });

                dialog.findViewById(R.id.tv_reject).setOnClickListener(v -> {
                    dialog.dismiss();
                    listener.onOkClick(dialog);
                });

                //弹键盘
                SoftInputUtils.showKeyboardDelayed(et_reason, 500);
            }

            // Rebuilds the counter as the current length followed by " /100", colouring only the
            // digits: with 12 characters the text is "12 /100" and the span covers indices 0 to 2.
            // It only displays the count and does not trim the input.
            private void updateLimitText(Dialog dialog) {
                // The colour is resolved through the application context on every call, using the
                // single-argument getColor, which ignores theme attributes.
                int color = TalkApp.getContext().getResources().getColor(R.color.color_text_highlight);
                // Views are looked up again on each call rather than cached, so this method
                // depends only on the dialog passed in.
                AppCompatEditText et_reason = (WDJEditText) dialog.findViewById(R.id.et_reason);
                TextView tv_limit = dialog.findViewById(R.id.tv_limit);
                String count = "" + et_reason.getText().length();
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(count).append(" /100");
                // SPAN_EXCLUSIVE_INCLUSIVE extends the colour to text inserted at the span's end;
                // the builder is discarded after setText, so only the digits are coloured.
                sb.setSpan(new ForegroundColorSpan(color), 0, count.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_limit.setText(sb);
            }

        }, true);
        showDialog(context, dialogFragment);
    }

    /**
     * Optional update prompt: bean must be non-null since its updateDes is read in initViews.
     * Close only dismisses; confirm calls onOkClick, then dismisses.
     */
    public static void showSelfUpdate(Context context, DialogListener listener, SelfUpdateBean bean) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance((context1) -> new BaseDialog(context1, listener) {
            @Override
            protected int getLayoutId() {
                return R.layout.layout_self_updata_dialog;
            }

            @Override
            protected void initViews(Dialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;

                ((TextView) dialog.findViewById(R.id.tv_desc)).setText(bean.updateDes);

                dialog.findViewById(R.id.v_close).setOnClickListener(v -> dialog.dismiss());

                dialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                    dialog.dismiss();
                });


                if (listener != null) {
                    listener.onCreated(dialog);
                }
            }
        }, true);

        showDialog(context, dialogFragment);
    }


    /**
     * Mandatory update prompt: it passes false to newInstance where the optional one passes true,
     * and its layout has no close control. Quitting logs an event, dismisses and exits the app;
     * confirming only calls onOkClick and leaves the dialog showing.
     */
    public static void showForceUpdate(Context context, DialogListener listener, SelfUpdateBean bean) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog create(Context con) {
                return new BaseDialog(con, listener) {
                    @Override
                    protected int getLayoutId() {
                        return R.layout.layout_self_updata_force_dialog;
                    }

                    @Override
                    protected void initViews(Dialog dialog) {
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.windowAnimations = R.style.dialogAnim;

                        ((TextView) dialog.findViewById(R.id.tv_desc)).setText(bean.updateDes);

                        dialog.findViewById(R.id.tv_quit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The event records the installed version code (cached by
                                // DeviceUtils) as its value and the offered bean.versionCode as
                                // its number.
                                new LogEvent.EventBuilder("click")
                                        .setModule("update")
                                        .setPage("forcibly_update")
                                        .addKey("quit")
                                        .setValue("" + DeviceUtils.getCachedVersionCode(con))
                                        .setNumber(bean.versionCode)
                                        .send();
                                dialog.dismiss();
                                // exitApp is deferred by 300 ms through TalkApp.runDelay instead
                                // of running inline right after dismiss().
                                TalkApp.runDelay(() -> {
                                    DeviceUtils.exitApp(con);
                                }, 300L);
                            }
                        });
                        // No dismiss here, so the prompt stays in front of the user until the
                        // listener closes it or the app exits.
                        dialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                            if (listener != null) {
                                listener.onOkClick(dialog);
                            }
                        });


                        if (listener != null) {
                            listener.onCreated(dialog);
                        }
                    }
                };
            }
        }, false);

        showDialog(context, dialogFragment);
    }


    /**
     * 弹出标准的交互提示窗口
     */
    public static void showInteractiveDialogWithDefaults(Context context, String title, String message, String okText, String cancelText, DialogListener listener) {

        // The factory takes cancelText before okText, the reverse of this method's parameter
        // order; the arguments are already swapped here to match, and true is passed to
        // newInstance.
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new InteractiveDialogFactory(listener, title, message, cancelText, okText), true);
        showDialog(context, dialogFragment);

    }

    /**
     * taskName is inserted with %s, so a null name shows as the text "null". The single button
     * dismisses, then calls onOkClick; onCreated is not called.
     */
    public static void showTaskFinished(Context context, String taskName, DialogListener listener) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance((context1) -> new BaseDialog(context1, listener) {

            @Override
            protected int getLayoutId() {
                return R.layout.layout_dialog_task_finish;
            }

            @Override
            protected void initViews(Dialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;
                ((TextView) dialog.findViewById(R.id.tv_content)).setText(String.format("恭喜你已经完成「%s」的内测任务", taskName));
                dialog.findViewById(R.id.tv_btn).setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                });
            }

        }, true);
        showDialog(context, dialogFragment);
    }

    /**
     * 弹出标准的交互提示窗口
     */
    public static void showInteractiveDialogDefault(Context context, String title, String message, String okText, DialogListener listener) {
        // Forwards with true as the cancelable flag; the resulting dialog has no visible cancel or
        // close control.
        showInteractiveDialog(context, title, message, okText, listener, true);
    }

    /**
     * Confirmation before removing a user. The kick-off checkbox shows only when kickOff is true,
     * and the title is replaced by a question naming userName only when kickOff is true and the
     * name is non-empty; otherwise the layout's title stays.
     */
    public static void showKickOffBlacklist(Context context, String userName, boolean kickOff, DialogListener listener) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance((context1) -> new BaseDialog(context1, listener) {
            @Override
            protected int getLayoutId() {
                return R.layout.dialog_kick_off_blacklist;
            }

            @Override
            protected void initViews(Dialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;
                if (kickOff) {
                    dialog.findViewById(R.id.cb_kick_off).setVisibility(View.VISIBLE);
                } else {
                    dialog.findViewById(R.id.cb_kick_off).setVisibility(View.GONE);
                }

                if (kickOff && !TextUtils.isEmpty(userName)) {
                    ((TextView) dialog.findViewById(R.id.dialog_titleTextView)).setText(String.format("确定将 %s 从本群中删除吗？", userName));
                }


                // Cancel dismisses without telling the listener.
                dialog.findViewById(R.id.dialog_cancelButton).setOnClickListener(v -> {
                    dialog.dismiss();
                });

                // OK dismisses before onOkClick; the listener gets the dialog and can read
                // cb_kick_off from it.
                dialog.findViewById(R.id.dialog_okButton).setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                });
            }
        }, true);
        showDialog(context, dialogFragment);
    }

    /**
     * Cloud-game task description: the message comes from an HTML string resource and tapping it
     * opens the agreement page.
     */
    public static void showCloudGameTaskDesc(Context context, DialogListener listener) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance((context1) -> new BaseDialog(context1, listener) {
            @Override
            protected int getLayoutId() {
                return R.layout.dialog_cloud_game_task_desc;
            }

            @Override
            protected void initViews(Dialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;

                TextView textView = dialog.findViewById(R.id.dialog_messageTextView2);
                // Html.fromHtml without flags turns the resource's tags into spans; the string is
                // read through the application context.
                textView.setText(Html.fromHtml(context1.getApplicationContext().getResources().getString(R.string.dialog_cloud_game_task_desc_msg)));
                textView.setOnClickListener(v -> {
                    // Opens WebFragment with an empty title and the agreement URL, starting from
                    // the dialog's context.
                    ToolBarActivity.startActivity(context1, WebFragment.createArguments("", AccountUrlProvider.getInstance().getAgreementUrl()));
                });

                dialog.findViewById(R.id.dialog_cancelButton).setOnClickListener(v -> {
                    dialog.dismiss();
                });

                // OK only notifies the listener and leaves dismissal to it; cancel, above, closes
                // silently.
                dialog.findViewById(R.id.dialog_okButton).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                });
                if (listener != null) {
                    listener.onCreated(dialog);
                }
            }
        }, true);
        showDialog(context, dialogFragment);
    }

    /**
     * Passes null as cancelText, so InteractiveDialog keeps the close button visible, leaves the
     * cancel button's layout text and makes a cancel tap only dismiss.
     */
    public static void showSimpleInteractiveDialog(Context context, String title, String message, String okText, DialogListener listener) {
        showInteractiveDialogWithDefaults(context, title, message, okText, null, listener);
    }

    /**
     * Same inputs as showInteractiveDialogWithDefaults, but built with the horizontal layout and
     * with false instead of true passed to newInstance.
     */
    public static void showHorizontalInteractiveDialog(Context context, String title, String message, String okText, String cancelText, DialogListener listener) {

        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new HorizontalDialogFactory(listener, title, message, cancelText, okText), false);
        showDialog(context, dialogFragment);
    }

    /**
     * Single-button dialog: the cancel button is removed and the close button hidden, so OK is the
     * only control. cancelable goes straight to newInstance.
     */
    public static void showInteractiveDialog(Context context, String title, String message, String okText, DialogListener listener, boolean cancelable) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance((context1) -> new BaseDialog(context1, listener) {

            @Override
            protected int getLayoutId() {
                return R.layout.dialog_common_interactive;
            }

            @Override
            protected void initViews(Dialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;

                // A null or empty title hides the view entirely instead of leaving a blank line;
                // the message follows the same rule below.
                if (!StringUtils.isEmpty(title)) {
                    ((TextView) dialog.findViewById(R.id.dialog_titleTextView)).setText(title);
                } else {
                    dialog.findViewById(R.id.dialog_titleTextView).setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(message)) {
                    ((TextView) dialog.findViewById(R.id.dialog_messageTextView)).setText(message);
                } else {
                    dialog.findViewById(R.id.dialog_messageTextView).setVisibility(View.GONE);
                }

                View closeButton = dialog.findViewById(R.id.dialog_closeButton);

                closeButton.setOnClickListener(v -> dialog.dismiss());

                TextView cancelButton = dialog.findViewById(R.id.dialog_cancelButton);
                cancelButton.setVisibility(View.GONE);
                // INVISIBLE keeps the close button's space in the layout but also stops it
                // receiving taps, so its listener set above never fires.
                closeButton.setVisibility(View.INVISIBLE);

                TextView okButton = dialog.findViewById(R.id.dialog_okButton);
                // An empty okText keeps the button label from the layout.
                if (!TextUtils.isEmpty(okText)) {
                    okButton.setText(okText);
                }
                okButton.setOnClickListener(v -> {
                    // This dismiss() belongs to the anonymous BaseDialog itself rather than the
                    // dialog parameter, and it runs before onOkClick.
                    dismiss();
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                });

                if (listener != null) {
                    listener.onCreated(dialog);
                }
            }
        }, cancelable);
        showDialog(context, dialogFragment);
    }

    /**
     * Items come from a string-array resource. CommonSelectionDialog is itself a DialogFragment,
     * so it is shown directly without CommonDialogFragment.
     */
    public static void showSelectionByResource(Context context, String title, @ArrayRes int items, CommonSelectionDialog.OnItemSelectedListener listener) {
        showDialog(context, new CommonSelectionDialog(title, items, listener));
    }

    /**
     * Same as the resource variant but takes the item strings directly.
     */
    public static void showSelectionList(Context context, String title, List<String> items, CommonSelectionDialog.OnItemSelectedListener listener) {
        showDialog(context, new CommonSelectionDialog(title, items, listener));
    }

    /**
     * Creator for the standard two-button dialog: it holds the texts and listener in final fields,
     * and each call to create builds a new InteractiveDialog that reads them.
     */
    static final class InteractiveDialogFactory implements CommonDialogFragment.DialogCreator {

        final DialogListener dialogListener;
        final String title;
        final String message;
        final String cancelText;
        final String okText;

        InteractiveDialogFactory(DialogListener dialogListener, String title, String message, String cancelText, String okText) {
            this.dialogListener = dialogListener;
            this.title = title;
            this.message = message;
            this.cancelText = cancelText;
            this.okText = okText;
        }

        @Override
        public Dialog create(Context context) {
            return new InteractiveDialog(this, context, dialogListener);
        }

        // inner, so the factory's fields are set before BaseDialog's constructor runs initViews
        class InteractiveDialog extends BaseDialog {


            InteractiveDialog(InteractiveDialogFactory factory, Context context, DialogListener listener) {
                super(context, listener);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.dialog_common_interactive;
            }

            /**
             * Title and message hide when empty; the buttons then follow the rules below, which
             * depend on whether cancelText is set.
             */
            @Override
            protected void initViews(Dialog dialog) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;

                if (!StringUtils.isEmpty(InteractiveDialogFactory.this.title)) {
                    ((TextView) dialog.findViewById(R.id.dialog_titleTextView)).setText(InteractiveDialogFactory.this.title);
                } else {
                    dialog.findViewById(R.id.dialog_titleTextView).setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(InteractiveDialogFactory.this.message)) {
                    ((TextView) dialog.findViewById(R.id.dialog_messageTextView)).setText(InteractiveDialogFactory.this.message);
                } else {
                    dialog.findViewById(R.id.dialog_messageTextView).setVisibility(View.GONE);
                }

                View closeButton = dialog.findViewById(R.id.dialog_closeButton);
                closeButton.setOnClickListener(v -> dialog.dismiss());
                TextView cancelButton = dialog.findViewById(R.id.dialog_cancelButton);

                // A non-empty cancelText both labels the cancel button and hides the close button,
                // leaving the cancel button as the visible exit; with no cancelText both controls
                // stay and either tap only dismisses.
                if (!TextUtils.isEmpty(InteractiveDialogFactory.this.cancelText)) {
                    cancelButton.setText(InteractiveDialogFactory.this.cancelText);
                    closeButton.setVisibility(View.INVISIBLE);
                }
                // listener is the factory's dialogListener, copied into a local for the lambdas
                // below.
                String cancelText = InteractiveDialogFactory.this.cancelText;
                DialogListener listener = InteractiveDialogFactory.this.dialogListener;
                // Example: cancelText "Later" with a listener calls onCancelClick and leaves
                // dismissal to the listener; a null cancelText, or no listener, just dismisses.
                cancelButton.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(cancelText) && listener != null) {
                        listener.onCancelClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                });

                TextView okButton = dialog.findViewById(R.id.dialog_okButton);
                if (!TextUtils.isEmpty(InteractiveDialogFactory.this.okText)) {
                    okButton.setText(InteractiveDialogFactory.this.okText);
                }
                // OK never dismisses here; with a null listener the tap has no effect.
                okButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                });

                // onCreated runs after all three controls are wired.
                if (listener != null) {
                    listener.onCreated(dialog);
                }

            }
        }
    }

    /**
     * Same as InteractiveDialogFactory except for the dialog_common_interactive_horizontal layout;
     * a change to the button rules has to be made in both classes to keep them alike.
     */
    static final class HorizontalDialogFactory implements CommonDialogFragment.DialogCreator {

        final DialogListener dialogListener;
        final String title;
        final String message;
        final String cancelText;
        final String okText;

        HorizontalDialogFactory(DialogListener dialogListener, String title, String message, String cancelText, String okText) {
            this.dialogListener = dialogListener;
            this.title = title;
            this.message = message;
            this.cancelText = cancelText;
            this.okText = okText;
        }

        @Override
        public Dialog create(Context context) {
            return new HorizontalInteractiveDialog(this, context, dialogListener);
        }

        // inner, so the factory's fields are set before BaseDialog's constructor runs initViews
        class HorizontalInteractiveDialog extends BaseDialog {


            HorizontalInteractiveDialog(HorizontalDialogFactory factory, Context context, DialogListener listener) {
                super(context, listener);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.dialog_common_interactive_horizontal;
            }

            @Override
            protected void initViews(Dialog dialog) {
                // Title and message follow the same hide-when-empty rule as InteractiveDialog.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.windowAnimations = R.style.dialogAnim;

                if (!StringUtils.isEmpty(HorizontalDialogFactory.this.title)) {
                    ((TextView) dialog.findViewById(R.id.dialog_titleTextView)).setText(HorizontalDialogFactory.this.title);
                } else {
                    dialog.findViewById(R.id.dialog_titleTextView).setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(HorizontalDialogFactory.this.message)) {
                    ((TextView) dialog.findViewById(R.id.dialog_messageTextView)).setText(HorizontalDialogFactory.this.message);
                } else {
                    dialog.findViewById(R.id.dialog_messageTextView).setVisibility(View.GONE);
                }

                View closeButton = dialog.findViewById(R.id.dialog_closeButton);
                closeButton.setOnClickListener(v -> dialog.dismiss());
                TextView cancelButton = dialog.findViewById(R.id.dialog_cancelButton);

                // As in InteractiveDialog, a non-empty cancelText relabels the cancel button and
                // hides the close button.
                if (!TextUtils.isEmpty(HorizontalDialogFactory.this.cancelText)) {
                    cancelButton.setText(HorizontalDialogFactory.this.cancelText);
                    closeButton.setVisibility(View.INVISIBLE);
                }
                // Cancel routing matches InteractiveDialog: onCancelClick only when cancelText is
                // non-empty and a listener exists, otherwise a plain dismiss.
                String cancelText = HorizontalDialogFactory.this.cancelText;
                DialogListener listener = HorizontalDialogFactory.this.dialogListener;
                cancelButton.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(cancelText) && listener != null) {
                        listener.onCancelClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                });

                TextView okButton = dialog.findViewById(R.id.dialog_okButton);
                if (!TextUtils.isEmpty(HorizontalDialogFactory.this.okText)) {
                    okButton.setText(HorizontalDialogFactory.this.okText);
                }
                // OK only notifies the listener and never dismisses on its own.
                okButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onOkClick(dialog);
                    }
                });

                if (listener != null) {
                    listener.onCreated(dialog);
                }

            }
        }
    }


    /**
     * 通用的交互式弹窗
     */
    public static class DialogBuilder {
        /**
         * Only show() uses the context, to find the activity; buildFragment never touches it.
         */
        Context context;

        /**
         * Defaults give an empty title and message, no cancelable flag and preset Chinese OK and
         * cancel labels.
         */
        String title = "";
        String message = "";
        boolean cancelable = false;
        /**
         * textAlign, textSize and textColor are not read in this class; they reach the dialog only
         * through the builder reference that buildFragment hands on.
         */
        int textAlign = 4;
        int textSize = 14;
        @ColorInt
        int textColor = Color.BLACK;
        String okText = "确定";

        String cancelText = "取消";

        ResultCallback listener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTextAlign(int align) {
            textAlign = align;
            return this;
        }

        public DialogBuilder setTextColor(@ColorInt int color) {
            textColor = color;
            return this;
        }

        public DialogBuilder setMessage(String text) {
            message = text;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setCancelText(String cancel) {
            cancelText = cancel;
            return this;
        }

        public DialogBuilder setOkText(String ok) {
            okText = ok;
            return this;
        }

        public DialogBuilder setTextSize(int size) {
            textSize = size;
            return this;
        }

        public DialogBuilder setListener(ResultCallback l) {
            listener = l;
            return this;
        }

        /**
         * The only way to set cancelable; no setter turns it back off.
         */
        public DialogBuilder enableCancelable() {
            cancelable = true;
            return this;
        }

        /**
         * Each call builds a new fragment, so calling show() twice shows two dialogs.
         */
        public void show() {
            showDialog(context, buildFragment());
        }

        /**
         * Returns the fragment without showing it, for callers that manage the FragmentManager
         * themselves.
         */
        public DialogFragment buildFragment() {
            // Adapts DialogListener to ResultCallback: cancel reports false and OK reports true,
            // and both then dismiss the dialog, even when no callback is set.
            DialogListener listener = new DialogListenerAdapter() {
                @Override
                public void onCancelClick(Dialog dialog) {
                    if (DialogBuilder.this.listener != null) {
                        DialogBuilder.this.listener.onResult(false);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onOkClick(Dialog dialog) {
                    if (DialogBuilder.this.listener != null) {
                        DialogBuilder.this.listener.onResult(true);
                    }
                    dialog.dismiss();
                }

            };
            // The builder itself is passed rather than a copy of its fields, and the same adapter
            // fills both listener parameters of CommonInteractiveDialog; cancelable is read now,
            // when newInstance is called.
            return CommonDialogFragment.newInstance((context1) -> {
                return new CommonInteractiveDialog(this, context1, listener, listener);
            }, cancelable);
        }
    }

    /**
     * Receives true for OK and false for cancel from a DialogBuilder dialog, called before that
     * dialog is dismissed.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }
}
