/*
 * Carries out the bridge methods a web page can call. getType tells the caller which Gson type to
 * deserialize a request into for each method id, and parseAjsArgs then casts the data to that same
 * class and sends it to a handler. Some handlers put reply data on the request bean itself (phone,
 * client, user and app info, usage permission), which the base class can later return through
 * handleCallJS. Others act on the host: they open screens, share, download, post EventBus events
 * or finish the activity. Several UI steps are deferred through TalkApp.runDelay rather than run
 * inline.
 */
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

    /**
     * Each case builds an anonymous TypeToken subclass so Gson keeps the generic argument of
     * AJsBaseBean. The data class chosen here must match the cast in the same case of
     * parseAjsArgs, or that cast fails. Unknown ids fall back to AjsDefaultBean, and both share
     * methods read AjsShareBIBIViewBean.
     */
    @Override
    public Type getType(int methodId) {
        Type type;
        switch (methodId) {
            case METHOD_ID_GET_PHONE_INFO:
                type = new TypeToken<AJsBaseBean<AjsPhoneBean>>() {
                }.getType();
                break;
            case METHOD_ID_GET_CLIENT_INFO:
                type = new TypeToken<AJsBaseBean<AjsClientBean>>() {
                }.getType();
                break;
            case METHOD_ID_SHOW_TOAST:
                type = new TypeToken<AJsBaseBean<AjsToastBean>>() {
                }.getType();
                break;
            case METHOD_ID_OPEN_WEB:
                type = new TypeToken<AJsBaseBean<AjsWebBean>>() {
                }.getType();
                break;
            case METHOD_ID_DOWNLOAD_FILE:
                type = new TypeToken<AJsBaseBean<AjsDownloadBean>>() {
                }.getType();
                break;
            case METHOD_ID_SHOW_TITLE:
                type = new TypeToken<AJsBaseBean<AjsTitleBean>>() {
                }.getType();
                break;
            case METHOD_ID_CLOSE:
                type = new TypeToken<AJsBaseBean<AjsDefaultBean>>() {
                }.getType();
                break;
            case METHOD_ID_INTERCEPT_CLOSE:
                type = new TypeToken<AJsBaseBean<AjsInterceptCloseBean>>() {
                }.getType();
                break;
            case METHOD_ID_COMMON_JUMP_LINK:
                type = new TypeToken<AJsBaseBean<AjsCommonJumpLinkBean>>() {
                }.getType();
                break;
            case METHOD_ID_GOBACK:
                type = new TypeToken<AJsBaseBean<AjsDefaultBean>>() {
                }.getType();
                break;
            case METHOD_ID_ACCOUNT_OPERATION_RESULT:
                type = new TypeToken<AJsBaseBean<AjsAccountOpResult>>() {
                }.getType();
                break;
            case METHOD_ID_GET_USER_INFO:
                type = new TypeToken<AJsBaseBean<AjsUserInfoBean>>() {
                }.getType();
                break;
            case METHOD_ID_START_LOGIN:
                type = new TypeToken<AJsBaseBean<AjsDefaultBean>>() {
                }.getType();
                break;
            case METHOD_ID_FINISH_QUESTIONNAIRE:
                type = new TypeToken<AJsBaseBean<AjsQuestionnaireBean>>() {
                }.getType();
                break;
            case METHOD_ID_IMAGES_PREVIEW:
                type = new TypeToken<AJsBaseBean<AjsImagesPreviewBean>>() {
                }.getType();
                break;
            case METHOD_ID_MEDIA_PREVIEW:
                type = new TypeToken<AJsBaseBean<AjsMediaPreviewBean>>() {
                }.getType();
                break;
            case METHOD_ID_UPLOAD_KVLOG:
                type = new TypeToken<AJsBaseBean<AjsLogBean>>() {
                }.getType();
                break;
            case METHOD_ID_GET_USAGE_PERMISSION:
                type = new TypeToken<AJsBaseBean<AjsResultBean>>() {
                }.getType();
                break;
            case METHOD_ID_OPEN_USAGE_SWITCH:
                type = new TypeToken<AJsBaseBean<AjsUsageBean>>() {
                }.getType();
                break;
            case METHOD_ID_FINISH_EVALUATION:
                type = new TypeToken<AJsBaseBean<AjsEvaluationBean>>() {
                }.getType();
                break;
            case METHOD_ID_SHARE_PICTURE:
                type = new TypeToken<AJsBaseBean<AjsShareBIBIViewBean>>() {
                }.getType();
                break;
            case METHOD_ID_GET_APP_INFO:
                type = new TypeToken<AJsBaseBean<AjsAppInfoBean>>() {
                }.getType();
                break;
            case METHOD_ID_SHARE_BIBI:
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

    /**
     * Switches on methodId and returns false for every id. An id with no case leaves the bean
     * untouched.
     */
    @Override
    public boolean parseAjsArgs(AJsBaseBean<?> args) {
        switch (args.methodId) {
            // The raw AJsBaseBean cast lets a new bean be assigned to data, which the wildcard
            // type would refuse; the reply replaces whatever the page sent.
            case METHOD_ID_GET_PHONE_INFO:
                ((AJsBaseBean) args).data = getPhoneInfo((AjsPhoneBean) args.data);
                break;
            case METHOD_ID_GET_CLIENT_INFO:
                ((AJsBaseBean) args).data = getClientInfo((AjsClientBean) args.data);
                break;
            case METHOD_ID_SHOW_TOAST:
                showToast((AjsToastBean) args.data);
                break;
            case METHOD_ID_OPEN_WEB:
                openOtherWeb((AjsWebBean) args.data);
                break;
            case METHOD_ID_DOWNLOAD_FILE:
                startDownloadTask((AjsDownloadBean) args.data);
                break;
            case METHOD_ID_SHOW_TITLE:
                handleTitle((AjsTitleBean) args.data);
                break;
            case METHOD_ID_CLOSE:
                exit();
                break;
            case METHOD_ID_INTERCEPT_CLOSE:
                // Deferred through TalkApp.runDelay. Only the exact string "1" turns close
                // interception on; any other value, null included, turns it off.
                TalkApp.runDelay(() -> {
                    AjsInterceptCloseBean bean = (AjsInterceptCloseBean) args.data;
                    mAJsInterface.setInterceptClose("1".equals(bean.interceptClose));
                });
                break;
            case METHOD_ID_COMMON_JUMP_LINK:
                handleCommonJump((AjsCommonJumpLinkBean) args.data);
                break;
            case METHOD_ID_GOBACK:
                handleWebViewGoBack();
                break;
            case METHOD_ID_ACCOUNT_OPERATION_RESULT:
                notifyAccountOpResult((AjsAccountOpResult) args.data);
                break;
            case METHOD_ID_GET_USER_INFO:
                getUserInfo(args);
                break;
            case METHOD_ID_START_LOGIN:
                startLogin();
                break;
            case METHOD_ID_FINISH_QUESTIONNAIRE:
                notifyQuestionnaireFinish((AjsQuestionnaireBean) args.data);
                break;
            case METHOD_ID_IMAGES_PREVIEW:
                handleImagesPreview((AjsImagesPreviewBean) args.data);
                break;
            case METHOD_ID_MEDIA_PREVIEW:
                handleMediaPreview((AjsMediaPreviewBean) args.data);
                break;
            case METHOD_ID_UPLOAD_KVLOG:
                handleLog((AjsLogBean) args.data);
                break;
            // The page's own AjsResultBean is filled in place rather than replaced, so the reply
            // is the same object with result set.
            case METHOD_ID_GET_USAGE_PERMISSION:
                getUsageSwitch((AjsResultBean) args.data);
                break;
            case METHOD_ID_OPEN_USAGE_SWITCH:
                AjsUsageBean usage = (AjsUsageBean) args.data;
                GameTimeRecorder.startUsageRecording(mActivity, usage.source);
                break;
            case METHOD_ID_FINISH_EVALUATION:
                notifyEvaluationFinish((AjsEvaluationBean) args.data);
                break;
            case METHOD_ID_SHARE_PICTURE:
                handleSharePic((AjsShareBIBIViewBean) args.data);
                break;
            case METHOD_ID_GET_APP_INFO:
                getAppInfo(args);
                break;
            case METHOD_ID_SHARE_BIBI:
                handleShareView((AjsShareBIBIViewBean) args.data);
                break;
        }
        return false;
    }

    /**
     * Replaces the request data with a fresh AjsAppInfoBean built only from the requested
     * packageName, so other fields the page sent are dropped.
     */
    private void getAppInfo(AJsBaseBean args) {
        AjsAppInfoBean ajsAppInfoBean = (AjsAppInfoBean) args.data;
        args.data = new AjsAppInfoBean(ajsAppInfoBean.packageName);
    }

    /**
     * Both branches make the same ShareHelper.shareLink call with the page's title, content, icon
     * and target URL. They differ only in whether the call waits for runAfterLogin on the host
     * activity.
     */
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

    /**
     * Writes into the page's bean whether DeviceChecker reports usage access as granted for the
     * host activity.
     */
    private void getUsageSwitch(AjsResultBean ajsResultBean) {
        ajsResultBean.result = DeviceChecker.isUsageAccessGranted(mActivity);
    }

    /**
     * Same login gate as handleShareView, but shares only the picture at sharePicUrl.
     */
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

    /**
     * Wraps the name, link type and URL in a JumpLink, which DeepLinkRouter routes for the host
     * activity once runDelay runs the task.
     */
    private void handleCommonJump(AjsCommonJumpLinkBean ajsCommonJumpLinkBean) {
        TalkApp.runDelay(() -> DeepLinkRouter.create(mActivity).route(new JumpLink(ajsCommonJumpLinkBean.name,
                ajsCommonJumpLinkBean.linkType, ajsCommonJumpLinkBean.linkUrl)));
    }

    /**
     * Commits the log builder the bean carries; no reply data is set.
     */
    private void handleLog(AjsLogBean data) {
        data.getKvLogBuilder().commit();
    }

    /**
     * A logged-in user gets a new AjsUserInfoBean and RESPONSE_SUCCESS. Otherwise data becomes
     * null and status RESPONSE_FAIL, so the page can tell the two cases apart from status alone.
     */
    private void getUserInfo(AJsBaseBean args) {
        if(UserInfoController.getInstance().isLoggedIn()) {
            args.data = new AjsUserInfoBean();
        } else {
            args.data = null;
        }
        if(args.data != null) {
            args.status = RESPONSE_SUCCESS;
        } else {
            args.status = RESPONSE_FAIL;
        }
    }

    /**
     * Does nothing when a user is already logged in, so repeated calls from the page do not reopen
     * login.
     */
    private void startLogin() {
        if(!UserInfoController.getInstance().isLoggedIn()) {
            UserInfoController.getInstance().startLogin(mActivity);
        }
    }

    /**
     * Posts the result on EventBus first, so subscribers see it whether or not the operation
     * succeeded. On success, a forgotten-password result only shows a toast. A changed password
     * shows a toast, logs out and opens login. A changed binding shows a toast and logs out. After
     * the switch the host activity, when set, is finished for every type and result.
     */
    private void notifyAccountOpResult(AjsAccountOpResult data) {
        EventBus.getDefault().post(data);
        switch (data.type) {
            case AjsAccountOpResult.TYPE_FORGET_PASSWORDS:
                if(data.result) {
                    ToastUtils.showShort("找回密码成功，请登录");
                }
                break;
            case AjsAccountOpResult.TYPE_CHANGE_PASSWORDS:
                if(data.result) {
                    ToastUtils.showShort("修改密码成功，请重新登录");
                    UserInfoController.getInstance().logout();
                    if(mActivity != null) {
                        UserInfoController.getInstance().startLogin(mActivity);
                    }
                }
                break;
            case AjsAccountOpResult.TYPE_CHANGE_BIND:
                if(data.result) {
                    ToastUtils.showShort("换绑手机成功，请重新登录");
                    UserInfoController.getInstance().logout();
                }
        }
        if(mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * parseLongOr falls back to -1, which marks an unusable id. For example, "42" posts
     * TaskTag(42), while "abc" posts nothing; a literal "-1" is also treated as missing.
     */
    private void notifyEvaluationFinish(AjsEvaluationBean args) {
        long taskId = ParseUtils.parseLongOr(args.taskId, -1L);
        if(taskId != -1L) {
            EventBus.getDefault().post(new TaskTag(taskId));
        }
    }

    /**
     * Handled like notifyEvaluationFinish, so questionnaire and evaluation completion both reach
     * TaskTag subscribers.
     */
    private void notifyQuestionnaireFinish(AjsQuestionnaireBean args) {
        long taskId = ParseUtils.parseLongOr(args.taskId, -1L);
        if(taskId != -1L) {
            EventBus.getDefault().post(new TaskTag(taskId));
        }
    }

    /**
     * Deferred. Steps back in the web view's history when there is one; with no web view or no
     * history, finishes the host activity through exit.
     */
    private void handleWebViewGoBack() {
        TalkApp.runDelay(() -> {
            if(mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                exit();
            }
        });
    }

    /**
     * Acts only when the host is a ToolBarActivity. A null bean or an empty title sets an empty
     * title rather than keeping the old one.
     */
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

    /**
     * Each URL becomes an image entry of type 0 with mime type "png", in page order.
     */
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
            // Clamps the start index to the last item: with 3 images and index 5, min(5, 2) gives
            // 2.
            int index = Math.min(previewBean.index, previewBean.images.size() - 1);
            MMPreviewActivity.startActivity(mActivity, entryItems, index);
        }
    }

    /**
     * Builds one preview entry per media item, in order, and opens MMPreviewActivity the same way
     * handleImagesPreview does.
     */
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
            // Same clamp as for images: 4 items with index 10 start at position 3.
            int index = Math.min(previewBean.index, previewBean.mediaList.size() - 1);
            MMPreviewActivity.startActivity(mActivity, entryItems, index);
        }
    }

    /**
     * Opens a WebFragment through ToolBarActivity.startActivity with the page's title and URL. A
     * missing activity, a missing bean or an empty URL makes it a no-op.
     */
    private void openOtherWeb(AjsWebBean webBean) {
        if(mActivity != null && webBean != null && !TextUtils.isEmpty(webBean.url)) {
            ToolBarActivity.startActivity(mActivity, WebFragment.createArguments(webBean.title, webBean.url));
        }
    }

    /**
     * Builds the download task info from the bean's display name, URL and file size, then hands it
     * to the DownloadManager singleton.
     */
    private void startDownloadTask(AjsDownloadBean downloadBean) {
        DownloadManager.getInstance().startDownload(NBTaskInfoFactory.fromFileParams(downloadBean.showName, downloadBean.downloadUrl, downloadBean.fileSize));
    }

    /**
     * Ignores the request bean and returns a fresh AjsPhoneBean, which replaces the data in
     * parseAjsArgs; a subclass can override this to fill it differently.
     */
    protected AjsPhoneBean getPhoneInfo(AjsPhoneBean phoneBean) {
        return new AjsPhoneBean();
    }

    /**
     * Same pattern as getPhoneInfo, for client info.
     */
    protected AjsClientBean getClientInfo(AjsClientBean clientBean) {
        return new AjsClientBean();
    }
}
