/*
 * Static helpers bind one task step, a TaskItem inside a TaskDetailResponse, onto list row
 * widgets: a step-number badge, a title, an icon and an action button. Each bind method reads
 * item.taskType and item.state to choose text, colours, image alpha or a click handler.
 * task.isClosed() then greys the look or clears the button, except on the cloud-game paths that
 * return early. Click handlers lead into BetaTaskTool.joinBetaTask, the download screen, web pages
 * or the cloud-game queue, and most of them log the click through TaskTracker with an action
 * string. The static pendingTaskId is the only state the class holds, and it is written just
 * before the usage-access settings screen opens.
 */
package com.dravira.earlyaccess.module.user.task;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameTool;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.GameDownloadBean;
import com.dravira.earlyaccess.fragment.bean.QuestionnaireInfo;
import com.dravira.earlyaccess.fragment.viewmodel.BetaTaskVM;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.usage.GameTimeRecorder;
import com.dravira.earlyaccess.usage.DeviceChecker;
import com.dravira.earlyaccess.module.cloudgame.QueueGameViewModel;
import com.dravira.earlyaccess.module.cloudgame.CloudGameTracker;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.FileUtils;
import com.dravira.earlyaccess.module.download.ui.DownloadManagerFragment;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.module.user.task.beta.TaskItem;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.PackageUtils;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;

public class TaskViewBinder {

    /**
     * 无论多少个任务，这里只存储一个记录
     */
    public static long pendingTaskId = -1L;

    /**
     * The badge shows step + 1, so a step index of 0 reads "1". After the first branch, state 2
     * replaces the number with a tick, state 7 is grey, and every other state gets the active
     * colour and background.
     */
    public static void bindStepNumber(TextView textStep, int step, TaskDetailResponse task, TaskItem item) {
        Resources resource = textStep.getContext().getResources();
        String stepNum = String.valueOf(step + 1);
        // A closed task or an item in state 0 shows the plain number. The grey style is set inside
        // only when the task is closed or taskType is not 1, so an open type-1 step in state 0
        // keeps whatever colour and background the view already had.
        if (task.isClosed() || item.state == 0)  {
            textStep.setText(stepNum);
            if (task.isClosed() || item.taskType != 1) {
                textStep.setTextColor(resource.getColor(R.color.im_notification_bg));
                textStep.setBackgroundResource(R.drawable.bg_task_step_grey);
            }
        } else {
            switch (item.state) {
                case 2:
                    textStep.setText("");
                    textStep.setBackgroundResource(R.drawable.ic_tick_circle_selected);
                    break;
                case 7:
                    textStep.setText(stepNum);
                    textStep.setTextColor(resource.getColor(R.color.im_notification_bg));
                    textStep.setBackgroundResource(R.drawable.bg_task_step_grey);
                    break;
                default:
                    textStep.setText(stepNum);
                    textStep.setTextColor(resource.getColor(R.color.color_button_text));
                    textStep.setBackgroundResource(R.drawable.bg_task_step);
                    break;
            }
        }
    }

    /**
     * The title starts as item.title in grey, and taskType and state may then replace it. Type -1
     * shows an unsupported notice. Types 5, 4 and 3 in state 2 show their stored code or phone
     * number. Types 3 to 6 in state 1 append a progress count. Colour is set after the switch.
     */
    public static void bindTitle(TextView textTitle, TaskDetailResponse task, TaskItem item) {
        Resources resource = textTitle.getContext().getResources();
        textTitle.setText(item.title);
        textTitle.setTextColor(resource.getColor(R.color.grayBB));
        switch (item.taskType) {
            case -1:
                textTitle.setText("当前版本不支持该任务");
                break;
            case 5:
                // In state 2 this reads item.userData.welfareInfo.code, so userData and welfareInfo
                // must be set for finished gift items.
                if (item.state == 2 && !TextUtils.isEmpty(item.userData.welfareInfo.code)) {
                    textTitle.setText(BetaTaskTool.buildGiftCodeSpan(item.userData.welfareInfo.code));
                }

                if (item.state == 1) {
                    // A limit of 0 or less leaves the plain title. This break only leaves the
                    // switch, so the colour checks after it still run.
                    if (item.taskData.limit <= 0) break;
                    // Example: completed 2 and limit 5 give countInfo "2/5", and the title is
                    // shown with the label " (2/5)".
                    String countInfo = item.taskData.completed + "/" + item.taskData.limit;
                    textTitle.setText(BetaTaskTool.buildLabeledSpan(item.title, " (" + countInfo + ")"));
                }
                break;
            case 4:
                // Activation-code items read the same welfareInfo.code as gift items, so
                // userData.welfareInfo must also be set here in state 2.
                if (item.state == 2 && !TextUtils.isEmpty(item.userData.welfareInfo.code)) {
                    textTitle.setText(BetaTaskTool.buildActivationCodeSpan(item.userData.welfareInfo.code));
                }

                if (item.state == 1) {
                    if (item.taskData.limit <= 0) {
                        break;
                    }

                    String countInfo = item.taskData.completed + "/" + item.taskData.limit;
                    textTitle.setText(BetaTaskTool.buildLabeledSpan(item.title, " (" + countInfo + ")"));
                }
                break;
            case 3:
                if (item.state == 2) {
                    // There is no empty check here, unlike types 4 and 5. The span is built from
                    // userData.mobile as it is, so userData must be set in state 2.
                    textTitle.setText(BetaTaskTool.buildPhoneSpan(item.userData.mobile));
                }

                if (item.state == 1) {
                    if (item.taskData.limit <= 0) {
                        break;
                    }

                    String countInfo = item.taskData.completed + "/" + item.taskData.limit;
                    textTitle.setText(BetaTaskTool.buildLabeledSpan(item.title, " (" + countInfo + ")"));
                }
                break;
            case 6:
                if (item.state == 1) {
                    if (item.taskData.limit <= 0) {
                        break;
                    }

                    String countInfo = item.taskData.completed + "/" + item.taskData.limit;
                    textTitle.setText(BetaTaskTool.buildLabeledSpan(item.title, " (" + countInfo + ")"));
                }
                break;
        }
        // The three colour checks run in this order, and a later match overwrites an earlier one.
        // A closed task therefore stays grey even when its item is in state 2, and state 7 greys
        // even a type-1 title.
        if (item.state == 2 || item.state == 1 || item.taskType == 1) {
            textTitle.setTextColor(resource.getColor(R.color.color_333));
        }
        if (item.state == 7) {
            textTitle.setTextColor(resource.getColor(R.color.grayBB));
        }
        if (task.isClosed()) {
            textTitle.setTextColor(resource.getColor(R.color.grayBB));
        }
    }

    /**
     * Joins straight away, or first shows a continue/cancel dialog when
     * BetaTaskTool.isShowTaskStartDialog() is true. "confirm_join" is logged only when the user
     * continues. Cancel only dismisses the dialog and does not join.
     */
    private static void confirmAndJoin(Context context, TaskDetailResponse task, TaskItem item) {
        if (BetaTaskTool.isShowTaskStartDialog()) {
            CommonDialogs.showInteractiveDialogWithDefaults(context, "提示", BetaTaskTool.getBetaStartDialogContent(), "继续", "取消", new DialogListenerAdapter() {
                @Override
                public void onOkClick(Dialog dialog) {
                    BetaTaskTool.joinBetaTask(context, task, item);
                    dialog.dismiss();
                    TaskTracker.trackTaskClick(task, item.id, "confirm_join");
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            BetaTaskTool.joinBetaTask(context, task, item);
        }
    }

    /**
     * Chooses one of three click behaviours for a usage-upload step. Without usage-stats support,
     * the click joins at once. With support but no access, the button reads "开启权限" and leads
     * through a guide dialog to the system settings. With access granted, the click schedules a
     * usage upload and then joins.
     */
    private static void bindPermissionClick(Context context, TextView textAction, TaskDetailResponse task, TaskItem item) {
        if (!DeviceChecker.isUsageStatsSupported(context)) {
            textAction.setOnClickListener(v -> {
                BetaTaskTool.joinBetaTask(context, task, item);
                TaskTracker.trackTaskClick(task, item.id, "submit_duration");
            });
        } else {
            if (!DeviceChecker.isUsageAccessGranted(context)) {
                textAction.setText("开启权限");
                textAction.setOnClickListener(v -> {
                    CommonDialogs.showCourseLockGuide(context, new DialogListenerAdapter() {
                        @Override
                        public void onOkClick(Dialog dialog) {
                            // Both statics are set before the system settings screen opens, so the
                            // pending page source and item id are in place when the user returns.
                            GameTimeRecorder.pendingGameName = "page_" + TaskTracker.getCardSource();
                            TaskViewBinder.pendingTaskId = item.id;
                            DeviceChecker.openUsageSettings(context);
                            TaskTracker.trackTaskClick(task, item.id, "open_duration");
                        }
                    });
                });
            } else {
                textAction.setOnClickListener(v -> {
                    GameTimeRecorder.scheduleUsageUpload();
                    BetaTaskTool.joinBetaTask(context, task, item);
                    TaskTracker.trackTaskClick(task, item.id, "submit_duration");
                });
            }
        }
    }

    /**
     * Alpha 26 of 255, about 10% opacity, is the faded default. States 1 and 2 and taskType 1
     * raise it to full 255. State 7 and a closed task then fade it again, and because they are
     * checked after, they win over the earlier raise.
     */
    public static void bindIcon(ImageView imageIcon, TaskDetailResponse task, TaskItem item) {
        imageIcon.setImageResource(getTaskIconRes(item));
        imageIcon.setImageAlpha(26);
        if (item.state == 2 || item.state == 1 || item.taskType == 1) {
            imageIcon.setImageAlpha(255);
        }
        if (item.state == 7) {
            imageIcon.setImageAlpha(26);
        }
        if (task.isClosed()) {
            imageIcon.setImageAlpha(26);
        }
    }

    /**
     * Maps taskType to a drawable. Types 2 and 10 share the download icon, and types 6 and 11
     * share the questionnaire icon. Any other value, including -1 and 0, gets the unsupported
     * icon.
     */
    private static @DrawableRes int getTaskIconRes(TaskItem item) {
        @DrawableRes int res;
        switch (item.taskType) {
            case 2:
            case 10:
                res = R.drawable.ic_task_download;
                break;
            case 5:
                res = R.drawable.ic_task_gift;
                break;
            case 4:
                res = R.drawable.ic_task_cdkey;
                break;
            case 3:
                res = R.drawable.ic_task_phonenum;
                break;
            case 6:
            case 11:
                res = R.drawable.ic_task_questionnaire;
                break;
            case 1:
                res = R.drawable.ic_beta_task;
                break;
            case 7:
                res = R.drawable.ic_task_evaluation;
                break;
            case 8:
                res = R.drawable.ic_task_upload_usage;
                break;
            case 9:
                res = R.drawable.ic_task_cloud_game;
                break;
            default:
                res = R.drawable.ic_task_unsupport;
                break;
        }
        return res;
    }

    /**
     * The button is first reset to grey text, no background and item.stateText, so a type and
     * state the switch does not handle falls back to that plain look. The reset does not touch the
     * click listener. Each case then sets its own text, active style and listener. At the end a
     * closed task blanks the text and background and removes the listener.
     */
    public static void bindActionButton(TextView actionText, TaskDetailResponse task, TaskItem item) {
        Context context = actionText.getContext();
        Resources resource = context.getResources();
        actionText.setTextColor(resource.getColor(R.color.grayBB));
        actionText.setBackground(null);
        actionText.setText(item.stateText);
        switch (item.taskType) {
            // Download step: state 1 binds a download button that also joins the task on click.
            // State 2 instead shows open, update or download, depending on the installed package.
            case 2:
                if (item.state == 1) {
                    bindDownloadButton(actionText, task, item, true);
                } else if (item.state == 2) {
                    bindDownloadState(context, actionText, task, item);
                }
                break;
            // An unsupported task type turns the button into an app upgrade that runs the
            // self-update check.
            case -1:
                actionText.setText("升级版本");
                actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);
                actionText.setOnClickListener(v -> {
                    downloadBetaApp(context);
                    TaskTracker.trackTaskClick(task, item.id, "update_bibi");
                });
                break;
            case 5:
                if (item.state == 2) {
                    actionText.setText("复制");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);

                    actionText.setOnClickListener(v -> {
                        // Copies the reward code to the clipboard under the label "msgContent".
                        // This needs userData.welfareInfo to be set in state 2.
                        ClipboardHelper.getClipboardManager(TalkApp.getContext()).setPrimaryClip(ClipData.newPlainText("msgContent", item.userData.welfareInfo.code));
                        com.blankj.utilcode.util.ToastUtils.showShort("复制成功");
                        TaskTracker.trackTaskClick(task, item.id, "copy_gift");
                    });
                } else if (item.state == 1) {
                    actionText.setText("领取");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);

                    actionText.setOnClickListener(v -> {
                        BetaTaskTool.joinBetaTask(context, task, item);
                        TaskTracker.trackTaskClick(task, item.id, "get_gift");
                    });
                }
                break;
            // Activation codes follow the same claim-then-copy flow as gifts, only with their own
            // tracking strings. Copying likewise needs userData.welfareInfo in state 2.
            case 4:
                if (item.state == 2) {
                    actionText.setText("复制");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);

                    actionText.setOnClickListener(v -> {
                        ClipboardHelper.getClipboardManager(TalkApp.getContext()).setPrimaryClip(ClipData.newPlainText("msgContent", item.userData.welfareInfo.code));
                        com.blankj.utilcode.util.ToastUtils.showShort("复制成功");
                        TaskTracker.trackTaskClick(task, item.id, "copy_testcode");
                    });
                } else if (item.state == 1) {
                    actionText.setText("领取");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);

                    actionText.setOnClickListener(v -> {
                        BetaTaskTool.joinBetaTask(context, task, item);
                        TaskTracker.trackTaskClick(task, item.id, "get_testcode");
                    });
                }
                break;
            // Phone step: state 2 shows "已提交" with the grey reset style and sets no listener here.
            // State 1 submits by joining the task.
            case 3:
                if (item.state == 2) {
                    actionText.setText("已提交");
                } else if (item.state == 1) {
                    actionText.setText("提交");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);

                    actionText.setOnClickListener(v -> {
                        BetaTaskTool.joinBetaTask(context, task, item);
                        TaskTracker.trackTaskClick(task, item.id, "submit_phone");
                    });
                }
                break;
            // In-app questionnaire: state 1 opens the questionnaire page. The click is logged even
            // when openQuestionnaire finds nothing to open, and this type never calls
            // joinBetaTask.
            case 6:
                if (item.state == 2) {
                    actionText.setText("已填写");
                }

                if (item.state == 1) {
                    actionText.setText("填写");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);

                    actionText.setOnClickListener(v -> {
                        openQuestionnaire(context, item);
                        TaskTracker.trackTaskClick(task, item.id, "write_questionnaire");
                    });
                }
                break;
            // Main join step: state 0 shows the formatted start time as plain text with no
            // listener set. State 1 binds the join flow, which depends on the beta template type.
            case 1:
                if (item.state == 2) {
                    actionText.setText("已参与");
                } else if (item.state == 1) {
                    actionText.setText("参与内测");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);
                    bindJoinClick(context, actionText, task, item);
                } else if (item.state == 0) {
                    actionText.setText(BetaTaskTool.formatStartTime(task));
                }
                break;
            // Evaluation: opens taskData.url in a WebFragment only when it is present. The click
            // is logged in either case, and the task is not joined here.
            case 7:
                if (item.state == 2) {
                    actionText.setText("已填写");
                }

                if (item.state == 1) {
                    actionText.setText("填写");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);

                    actionText.setOnClickListener(v -> {
                        if (item.taskData != null && !TextUtils.isEmpty(item.taskData.url)) {
                            ToolBarActivity.startActivity(context, WebFragment.createArguments("", item.taskData.url));
                        }
                        TaskTracker.trackTaskClick(task, item.id, "write_evaluation");
                    });
                }
                break;
            // Usage-upload step: in state 1, bindPermissionClick replaces the text and listener
            // according to device support and granted access.
            case 8:
                if (item.state == 2) {
                    actionText.setText("已提交");
                } else if (item.state == 1) {
                    actionText.setText("提交");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);

                    bindPermissionClick(context, actionText, task, item);
                }
                break;
            case 9:
                if (item.state == 1 || item.state == 2) {
                    // these texts return early and are kept even when the task is closed
                    if (item.checked) {
                        actionText.setText("排队中");
                        return;
                    } else {
                        if (item.taskData == null) {
                            actionText.setText("已结束");
                            return;
                        } else {
                            // Only this path, with taskData present and item not checked, reaches
                            // the closed-task check below, which can still clear the button.
                            actionText.setText("开始游戏");
                            actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                            actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);

                            actionText.setOnClickListener(v -> {
                                startCloudGame(context, task, item);
                                TaskTracker.trackTaskClick(task, item.id, "start_cloud_test");
                            });
                        }
                    }
                }
                break;
            // External questionnaire: opens questionnaireUrl through DeviceUtils, or shows a toast
            // when the link is missing. joinBetaTask runs only in state 1, so a click in state 2
            // just reopens the link. The join call happens even when the link is missing.
            case 11:
                if (item.state == 1 || item.state == 2) {
                    actionText.setText("填写");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);
                    actionText.setOnClickListener(v -> {
                        if (item.taskData != null && !TextUtils.isEmpty(item.taskData.questionnaireUrl)) {
                            DeviceUtils.openUrl(context, item.taskData.questionnaireUrl);
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort("链接异常");
                        }
                        if (item.state == 1) {
                            BetaTaskTool.joinBetaTask(context, task, item);
                        }
                        TaskTracker.trackTaskClick(task, item.id, "external_questionnaire");
                    });
                }
                break;
            // External download: the same pattern as type 11, using taskData.downloadUrl and its
            // own tracking string.
            case 10:
                if (item.state == 1 || item.state == 2) {
                    actionText.setText("下载");
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);
                    actionText.setOnClickListener(v -> {
                        if (item.taskData != null && !TextUtils.isEmpty(item.taskData.downloadUrl)) {
                            DeviceUtils.openUrl(context, item.taskData.downloadUrl);
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort("链接异常");
                        }
                        if (item.state == 1) {
                            BetaTaskTool.joinBetaTask(context, task, item);
                        }
                        TaskTracker.trackTaskClick(task, item.id, "external_down");
                    });
                }
                break;
        }

        if (task.isClosed()) {
            actionText.setText("");
            actionText.setBackground(null);
            actionText.setOnClickListener(null);
        }
    }

    /**
     * Template type two goes through the cloud-test flow, and every other template goes through
     * the start-dialog confirmation. Each branch logs its action at click time, so "join" and
     * "join_cloud_test" are recorded before any dialog is answered.
     */
    private static void bindJoinClick(Context context, TextView actionText, TaskDetailResponse task, TaskItem item) {
        actionText.setOnClickListener(v -> {
            if (task.betaInfo.isTemplateTypeTwo()) {
                joinCloudTest(context, task, item);
                TaskTracker.trackTaskClick(task, item.id, "join_cloud_test");
            } else {
                confirmAndJoin(context, task, item);
                TaskTracker.trackTaskClick(task, item.id, "join");
            }
        });
    }

    /**
     * On an unsupported OS, shows a notice, logs "system_low" with the game id and name, and
     * returns without joining, which needs task.gameInfo to be set. Otherwise, when
     * isAllowCloudTaskDesc(item.id) is true it joins at once. If not, a description dialog comes
     * first. Confirming it passes item.id to setAllowCloudTaskDesc, then joins and logs the
     * confirmation.
     */
    private static void joinCloudTest(Context context, TaskDetailResponse task, TaskItem item) {
        if (!CloudGameTool.isSupportedOs()) {
            CommonDialogs.showInteractiveDialogDefault(context, "提示", "安卓系统版本过低，无法运行云内测游戏。", "知道了", new DialogListenerAdapter() {
                @Override
                public void onOkClick(Dialog dialog) {
                    super.onOkClick(dialog);
                    dialog.dismiss();
                }
            });
            CloudGameTracker.trackPageDuration("system_low", task.gameInfo.gameId, task.gameInfo.gameName);
            return;
        }
        if (BetaTaskTool.isAllowCloudTaskDesc(item.id)) {
            BetaTaskTool.joinBetaTask(context, task, item);
        } else {
            CommonDialogs.showCloudGameTaskDesc(context, new DialogListenerAdapter() {
                @Override
                public void onOkClick(Dialog dialog) {
                    BetaTaskTool.setAllowCloudTaskDesc(item.id);
                    BetaTaskTool.joinBetaTask(context, task, item);
                    TaskTracker.trackTaskClick(task, item.id, "confirm_join_cloud_test");
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs the same OS check and "system_low" log as joinCloudTest. On a supported system it
     * converts the whole task, not just the item, into CloudGameInfo and queues it on the
     * QueueGameViewModel from AppViewModelStore. It then shows a loading state through
     * showLoadingForDelay.
     */
    private static void startCloudGame(Context context, TaskDetailResponse task, TaskItem item) {
        if (!CloudGameTool.isSupportedOs()) {
            CommonDialogs.showInteractiveDialogDefault(context, "提示", "安卓系统版本过低，无法运行云内测游戏。", "知道了", new DialogListenerAdapter() {
                @Override
                public void onOkClick(Dialog dialog) {
                    super.onOkClick(dialog);
                    dialog.dismiss();
                }
            });

            CloudGameTracker.trackPageDuration("system_low", task.gameInfo.gameId, task.gameInfo.gameName);
            return;
        }

        QueueGameViewModel cloudGameVM = AppViewModelStore.getViewModel(QueueGameViewModel.class);
        cloudGameVM.queueGame(CloudGameInfo.convert(task));
        BetaTaskTool.showLoadingForDelay(context);
    }

    /**
     * If the installed version code meets downloadBean.versionCode, the button opens the app. If
     * it is below, the button offers an update: for example, installed 120 and required 121 shows
     * "更新". A null downloadBean leaves the plain state text in place.
     */
    private static void bindDownloadState(Context context, TextView actionText, TaskDetailResponse task, TaskItem item) {
        Resources resource = context.getResources();
        GameDownloadBean downloadBean = BetaTaskTool.getStepPackage(item);
        if (downloadBean == null) {
            return;
        }
        if (PackageUtils.isPackageInstalled(context, downloadBean.packageName)) {
            if (PackageUtils.getVersionCodeOf(context, downloadBean.packageName) >= downloadBean.versionCode) {
                actionText.setText("打开");
                actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);
                actionText.setOnClickListener(v -> FileUtils.launchApp(context, downloadBean.packageName));
            } else {
                actionText.setText("更新");
                // Without a downloadUrl the update text keeps the grey reset style and gets no
                // listener here.
                if (!TextUtils.isEmpty(downloadBean.downloadUrl)) {
                    actionText.setTextColor(resource.getColor(R.color.color_setting_color));
                    actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);
                    actionText.setOnClickListener(v -> {
                        openDownloadManager(context, downloadBean);
                        TaskTracker.trackTaskUpdateClick(task, item.id, downloadBean.packageId);
                    });
                }
            }
        } else {
            // Not installed: an empty downloadUrl leaves a plain "下载" label with no listener set
            // here. Otherwise a download button is bound with join false, so clicking it opens the
            // download screen without calling joinBetaTask.
            if (TextUtils.isEmpty(downloadBean.downloadUrl)) {
                actionText.setText("下载");
            } else {
                bindDownloadButton(actionText, task, item, false);
            }
        }
    }

    /**
     * Casts the context to FragmentActivity, so the button must sit in such an activity or a
     * ClassCastException is thrown. BetaTaskVM runs the self-update check. Its callback shows an
     * update dialog whose OK starts a download built from the returned data. The dialog's OK does
     * not log a click.
     */
    private static void downloadBetaApp(Context context) {
        ViewModelProviders.of((FragmentActivity) context).get(BetaTaskVM.class).checkSelfUpdate(data ->
            CommonDialogs.showSelfUpdate(context, new DialogListenerAdapter() {
                @Override
                public void onOkClick(Dialog dialog) {
                    DownloadManager.getInstance().startDownload(NBTaskInfoFactory.fromSelfUpdate(data));
                }
            }, data)
        );
    }

    /**
     * The package is looked up at click time, not at bind time, so the click uses whatever
     * getStepPackage returns then. A null result only shows a toast and neither logs nor joins.
     * With join true, the task is joined after the download screen is opened and the click is
     * logged.
     */
    private static void bindDownloadButton(TextView actionText, TaskDetailResponse task, TaskItem item, boolean join) {
        actionText.setText("下载");
        actionText.setTextColor(actionText.getContext().getResources().getColor(R.color.color_setting_color));
        actionText.setBackgroundResource(R.drawable.bg_btn_light_radius_4);

        actionText.setOnClickListener(v -> {
            GameDownloadBean downloadBean = BetaTaskTool.getStepPackage(item);
            if (downloadBean != null) {
                openDownloadManager(actionText.getContext(), downloadBean);
                TaskTracker.trackTaskDownClick(task, item.id, downloadBean.packageId);
                if (join) {
                    BetaTaskTool.joinBetaTask(actionText.getContext(), task, item);
                }
            } else {
                com.blankj.utilcode.util.ToastUtils.showShort("异常");
            }
        });
    }

    /**
     * Converts the package into an NBTaskInfo and opens DownloadManagerFragment inside a
     * ToolBarActivity. The NBTaskInfo is passed as a parcelable under the "download_data" key in
     * the intent extras.
     */
    private static void openDownloadManager(Context context, GameDownloadBean downloadBean) {
        NBTaskInfo taskInfo = NBTaskInfoFactory.fromGameInfo(downloadBean);
        Intent intent = ToolBarActivity.newIntent(context, DownloadManagerFragment.class);
        Bundle b = new Bundle();
        b.putParcelable("download_data", taskInfo);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * Does nothing when taskData or its questionnaireInfo is null. In that case the caller still
     * logs the click, but no page opens.
     */
    private static void openQuestionnaire(Context context, TaskItem item) {
        if (item.taskData != null) {
            QuestionnaireInfo questionnaireInfo = item.taskData.questionnaireInfo;
            if (questionnaireInfo != null) {
                ToolBarActivity.startActivity(context, WebFragment.createArguments("", questionnaireInfo.url));
            }
        }
    }

}
