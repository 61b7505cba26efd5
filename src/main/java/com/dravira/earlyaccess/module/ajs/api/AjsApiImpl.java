package com.dravira.earlyaccess.module.ajs.api;

import android.text.TextUtils;

import common.share.sdk.api.ShareHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.kit.mm.MMPreviewActivity;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.usage.GameTimeRecorder;
import com.dravira.earlyaccess.usage.DeviceChecker;
import com.dravira.earlyaccess.module.ajs.AJsBaseBean;
import com.dravira.earlyaccess.module.ajs.AjsArgsTag;
import com.dravira.earlyaccess.module.ajs.bean.AjsAccountOpResult;
import com.dravira.earlyaccess.module.ajs.bean.AjsAppInfoBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsClientBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsCommonJumpLinkBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsDefaultBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsDownloadBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsEvaluationBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsImagesPreviewBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsInterceptCloseBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsLogBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsMedia;
import com.dravira.earlyaccess.module.ajs.bean.AjsMediaPreviewBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsPhoneBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsQuestionnaireBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsResultBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsShareBIBIViewBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsTitleBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsToastBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsUsageBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsUserInfoBean;
import com.dravira.earlyaccess.module.ajs.bean.AjsWebBean;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.task.TaskTag;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.util.ParseUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Ajs标准接口实现类
 */
public class AjsApiImpl extends AjsApi implements
        AjsArgsTag {

    @Override
    public Type getType(int methodId) {
        Type type;
        switch (methodId) {
            case 101:
                type = new TypeToken<AJsBaseBean<AjsPhoneBean>>() {
                }.getType();
                break;
            case 102:
                type = new TypeToken<AJsBaseBean<AjsClientBean>>() {
                }.getType();
                break;
            case 103:
                type = new TypeToken<AJsBaseBean<AjsToastBean>>() {
                }.getType();
                break;
            case 104:
                type = new TypeToken<AJsBaseBean<AjsWebBean>>() {
                }.getType();
                break;
            case 105:
                type = new TypeToken<AJsBaseBean<AjsDownloadBean>>() {
                }.getType();
                break;
            case 106:
                type = new TypeToken<AJsBaseBean<AjsTitleBean>>() {
                }.getType();
                break;
            case 107:
                type = new TypeToken<AJsBaseBean<AjsDefaultBean>>() {
                }.getType();
                break;
            case 109:
                type = new TypeToken<AJsBaseBean<AjsInterceptCloseBean>>() {
                }.getType();
                break;
            case 110:
                type = new TypeToken<AJsBaseBean<AjsCommonJumpLinkBean>>() {
                }.getType();
                break;
            case 108:
                type = new TypeToken<AJsBaseBean<AjsDefaultBean>>() {
                }.getType();
                break;
            case 201:
                type = new TypeToken<AJsBaseBean<AjsAccountOpResult>>() {
                }.getType();
                break;
            case 202:
                type = new TypeToken<AJsBaseBean<AjsUserInfoBean>>() {
                }.getType();
                break;
            case 203:
                type = new TypeToken<AJsBaseBean<AjsDefaultBean>>() {
                }.getType();
                break;
            case 1101:
                type = new TypeToken<AJsBaseBean<AjsQuestionnaireBean>>() {
                }.getType();
                break;
            case 1102:
                type = new TypeToken<AJsBaseBean<AjsImagesPreviewBean>>() {
                }.getType();
                break;
            case 1103:
                type = new TypeToken<AJsBaseBean<AjsMediaPreviewBean>>() {
                }.getType();
                break;
            case 1104:
                type = new TypeToken<AJsBaseBean<AjsLogBean>>() {
                }.getType();
                break;
            case 1105:
                type = new TypeToken<AJsBaseBean<AjsResultBean>>() {
                }.getType();
                break;
            case 1106:
                type = new TypeToken<AJsBaseBean<AjsUsageBean>>() {
                }.getType();
                break;
            case 1107:
                type = new TypeToken<AJsBaseBean<AjsEvaluationBean>>() {
                }.getType();
                break;
            case 1111:
                type = new TypeToken<AJsBaseBean<AjsShareBIBIViewBean>>() {
                }.getType();
                break;
            case 1110:
                type = new TypeToken<AJsBaseBean<AjsAppInfoBean>>() {
                }.getType();
                break;
            case 1108:
                type = new TypeToken<AJsBaseBean<AjsShareBIBIViewBean>>() {
                }.getType();
                break;
            default:
                type = new TypeToken<AJsBaseBean<AjsDefaultBean>>() {
                }.getType();
                break;
        }
        return type;
    }

    @Override
    public boolean parseAjsArgs(AJsBaseBean<?> args) {
        switch (args.methodId) {
            case 101:
                ((AJsBaseBean) args).data = getPhoneInfo((AjsPhoneBean) args.data);
                break;
            case 102:
                ((AJsBaseBean) args).data = getClientInfo((AjsClientBean) args.data);
                break;
            case 103:
                showToast((AjsToastBean) args.data);
                break;
            case 104:
                openOtherWeb((AjsWebBean) args.data);
                break;
            case 105:
                startDownloadTask((AjsDownloadBean) args.data);
                break;
            case 106:
                handleTitle((AjsTitleBean) args.data);
                break;
            case 107:
                exit();
                break;
            case 109:
                TalkApp.runDelay(() -> {
                    AjsInterceptCloseBean bean = (AjsInterceptCloseBean) args.data;
                    mAJsInterface.setInterceptClose("1".equals(bean.interceptClose));
                });
                break;
            case 110:
                handleCommonJump((AjsCommonJumpLinkBean) args.data);
                break;
            case 108:
                handleWebViewGoBack();
                break;
            case 201:
                notifyAccountOpResult((AjsAccountOpResult) args.data);
                break;
            case 202:
                getUserInfo(args);
                break;
            case 203:
                startLogin();
                break;
            case 1101:
                notifyQuestionnaireFinish((AjsQuestionnaireBean) args.data);
                break;
            case 1102:
                handleImagesPreview((AjsImagesPreviewBean) args.data);
                break;
            case 1103:
                handleMediaPreview((AjsMediaPreviewBean) args.data);
                break;
            case 1104:
                handleLog((AjsLogBean) args.data);
                break;
            case 1105:
                getUsageSwitch((AjsResultBean) args.data);
                break;
            case 1106:
                AjsUsageBean usage = (AjsUsageBean) args.data;
                GameTimeRecorder.startUsageRecording(mActivity, usage.source);
                break;
            case 1107:
                notifyEvaluationFinish((AjsEvaluationBean) args.data);
                break;
            case 1111:
                handleSharePic((AjsShareBIBIViewBean) args.data);
                break;
            case 1110:
                getAppInfo(args);
                break;
            case 1108:
                handleShareView((AjsShareBIBIViewBean) args.data);
                break;
        }
        return false;
    }

    private void getAppInfo(AJsBaseBean args) {
        AjsAppInfoBean ajsAppInfoBean = (AjsAppInfoBean) args.data;
        args.data = new AjsAppInfoBean(ajsAppInfoBean.packageName);
    }

    private void handleShareView(AjsShareBIBIViewBean args) {
        boolean isLogin = UserInfoController.getInstance().isLoggedIn();
        if (!isLogin) {
            // Log in first, then share
            UserInfoController.getInstance().runAfterLogin(mActivity, () -> {
                ShareHelper.shareLink(mActivity, args.title, args.content, args.iconUrl, args.shareUrl);
            });
        } else {
            ShareHelper.shareLink(mActivity, args.title, args.content, args.iconUrl, args.shareUrl);
        }
    }

    private void getUsageSwitch(AjsResultBean ajsResultBean) {
        ajsResultBean.result = DeviceChecker.isUsageAccessGranted(mActivity);
    }

    private void handleSharePic(AjsShareBIBIViewBean args) {
        boolean isLogin = UserInfoController.getInstance().isLoggedIn();
        if (!isLogin) {
            UserInfoController.getInstance().runAfterLogin(mActivity, () -> {
                ShareHelper.sharePicture(mActivity, args.sharePicUrl);
            });
        } else {
            ShareHelper.sharePicture(mActivity, args.sharePicUrl);
        }
    }

    private void handleCommonJump(AjsCommonJumpLinkBean ajsCommonJumpLinkBean) {
        TalkApp.runDelay(() -> DeepLinkRouter.create(mActivity).route(new JumpLink(ajsCommonJumpLinkBean.name,
                ajsCommonJumpLinkBean.linkType, ajsCommonJumpLinkBean.linkUrl)));
    }

    private void handleLog(AjsLogBean data) {
        data.getKvLogBuilder().commit();
    }

    private void getUserInfo(AJsBaseBean args) {
        if(UserInfoController.getInstance().isLoggedIn()) {
            args.data = new AjsUserInfoBean();
        } else {
            args.data = null;
        }
        if(args.data != null) {
            args.status = 2000000;
        } else {
            args.status = 5000001;
        }
    }

    private void startLogin() {
        if(!UserInfoController.getInstance().isLoggedIn()) {
            UserInfoController.getInstance().startLogin(mActivity);
        }
    }

    private void notifyAccountOpResult(AjsAccountOpResult data) {
        EventBus.getDefault().post(data);
        switch (data.type) {
            case 4:
                if(data.result) {
                    ToastUtils.showShort("找回密码成功，请登录");
                }
                break;
            case 2:
                if(data.result) {
                    ToastUtils.showShort("修改密码成功，请重新登录");
                    UserInfoController.getInstance().logout();
                    if(mActivity != null) {
                        UserInfoController.getInstance().startLogin(mActivity);
                    }
                }
                break;
            case 3:
                if(data.result) {
                    ToastUtils.showShort("换绑手机成功，请重新登录");
                    UserInfoController.getInstance().logout();
                }
        }
        if(mActivity != null) {
            mActivity.finish();
        }
    }

    private void notifyEvaluationFinish(AjsEvaluationBean args) {
        long taskId = ParseUtils.parseLongOr(args.taskId, -1L);
        if(taskId != -1L) {
            EventBus.getDefault().post(new TaskTag(taskId));
        }
    }

    private void notifyQuestionnaireFinish(AjsQuestionnaireBean args) {
        long taskId = ParseUtils.parseLongOr(args.taskId, -1L);
        if(taskId != -1L) {
            EventBus.getDefault().post(new TaskTag(taskId));
        }
    }

    private void handleWebViewGoBack() {
        TalkApp.runDelay(() -> {
            if(mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                exit();
            }
        });
    }

    private void handleTitle(AjsTitleBean title) {
        TalkApp.runDelay(() -> {
            if(mActivity instanceof ToolBarActivity) {
                ToolBarActivity toolBarActivity = (ToolBarActivity)mActivity;
                if(title != null && !TextUtils.isEmpty(title.title)) {
                    toolBarActivity.setTitle(title.title);
                } else {
                    toolBarActivity.setTitle("");
                }
            }
        });
    }

    private void handleImagesPreview(AjsImagesPreviewBean previewBean) {
        if(ListUtils.isNotEmpty(previewBean.images)) {
            List<MediaEntryItem> entryItems = new ArrayList<>(previewBean.images.size());
            for (String url: previewBean.images) {
                MediaEntryItem item = new MediaEntryItem();
                item.setType(0);
                item.setMimeType("png");
                item.setMediaUrl(url);
                entryItems.add(item);
            }
            int index = Math.min(previewBean.index, previewBean.images.size() - 1);
            MMPreviewActivity.startActivity(mActivity, entryItems, index);
        }
    }

    private void handleMediaPreview(AjsMediaPreviewBean previewBean) {
        if(ListUtils.isNotEmpty(previewBean.mediaList)) {
            List<MediaEntryItem> entryItems = new ArrayList<>(previewBean.mediaList.size());
            for (AjsMedia media: previewBean.mediaList) {
                MediaEntryItem item = new MediaEntryItem();
                // type 0 is an image, anything else a video
                if(media.type == 0) {
                    item.setType(0);
                    item.setMimeType("png");
                    item.setMediaUrl(media.cover);
                } else {
                    item.setType(1);
                    item.setMediaUrl(media.videoUrl);
                    item.setThumbnailUrl(media.cover);
                }
                entryItems.add(item);
            }
            int index = Math.min(previewBean.index, previewBean.mediaList.size() - 1);
            MMPreviewActivity.startActivity(mActivity, entryItems, index);
        }
    }

    private void openOtherWeb(AjsWebBean webBean) {
        if(mActivity != null && webBean != null && !TextUtils.isEmpty(webBean.url)) {
            ToolBarActivity.startActivity(mActivity, WebFragment.createArguments(webBean.title, webBean.url));
        }
    }

    private void startDownloadTask(AjsDownloadBean downloadBean) {
        DownloadManager.getInstance().startDownload(NBTaskInfoFactory.fromFileParams(downloadBean.showName, downloadBean.downloadUrl, downloadBean.fileSize));
    }

    protected AjsPhoneBean getPhoneInfo(AjsPhoneBean phoneBean) {
        return new AjsPhoneBean();
    }

    protected AjsClientBean getClientInfo(AjsClientBean clientBean) {
        return new AjsClientBean();
    }
}
