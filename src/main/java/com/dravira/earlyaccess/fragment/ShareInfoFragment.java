/*
 * Shows a transparent sheet of share targets, and can send an item to QQ, Qzone, an in-app chat,
 * the clipboard or the system chooser, or save it as an image. onCreateView builds shareInfo from
 * the fragment arguments and picks a mode: a positive gameId gives mode 0, otherwise a non-empty
 * picture URL gives picture mode 2, else mode 1. initViews shows or hides targets by that mode,
 * and in mode 0 initData loads the content list so onDetailLoaded can replace shareInfo. Each link
 * share appends a channel tag to wapUrl and then restores the base URL held in shareUrl, while
 * picture shares first cache the image in the camera directory. Tapping the top area or pressing
 * back slides the sheet down and finishes the activity.
 */
package com.dravira.earlyaccess.fragment;

import android.content.ClipData;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameMsgCommonContent;
import com.dravira.earlyaccess.chat.kit.conversation.forward.ForwardFragment;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;
import com.dravira.earlyaccess.chat.kit.utils.FileDownloader;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.stat.report.StatReport;
import com.dravira.earlyaccess.detail.model.ShareOpsGroup;
import com.dravira.earlyaccess.detail.model.ShareOpsItem;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.viewmodel.DetailViewModel;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.support.StorageConfig;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.IntentUriUtils;
import com.dravira.earlyaccess.util.ListUtils;
import com.share.system.helper.SystemShareHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享到其他平台页面
 */

public class ShareInfoFragment extends BaseDataFragment<DetailViewModel> {

    /**
     * Argument keys read in onCreateView. A missing key falls back to 0 for the id and to an empty
     * string for the text and URL values.
     */
    public static final String KEY_IS_SHARE_GAME_INFO_ID = "KEY_IS_SHARE_GAME_INFO_ID";
    public static final String KEY_IS_SHARE_GAME_INFO_AJ_TITLE = "KEY_IS_SHARE_GAME_INFO_AJ_TITLE";
    public static final String KEY_IS_SHARE_GAME_INFO_AJ_CONTENT = "KEY_IS_SHARE_GAME_INFO_AJ_CONTENT";
    public static final String KEY_IS_SHARE_GAME_INFO_AJ_ICONURL = "KEY_IS_SHARE_GAME_INFO_AJ_ICONURL";
    public static final String KEY_IS_SHARE_GAME_INFO_AJ_URL = "KEY_IS_SHARE_GAME_INFO_AJ_URL";
    /**
     * A non-empty value under this key selects picture mode, but only when no positive game id is
     * given.
     */
    public static final String KEY_IS_SHARE_PICTURE_URL = "KEY_IS_SHARE_PICTURE_URL";

    @BindView(R.id.top_transparent_view)
    View mViewContainer;

    @BindView(R.id.share_ll)
    LinearLayout shareLayout;

    @BindView(R.id.share_to_bibi_ll)
    LinearLayout shareToBIBI;

    /**
     * 保存图片
     */
    @BindView(R.id.share_save_pic_ll)
    View mVSavePic;

    @BindView(R.id.share_to_link_ll)
    View mVShareLink;

    /**
     * The item being shared. It is created from the arguments and replaced by the first item of a
     * loaded share group, and its wapUrl is rewritten with a channel tag during a link share and
     * reset afterwards.
     */
    public ShareOpsItem shareInfo;

    /**
     * A positive value selects mode 0 and starts the content list load. The value 2 also hides the
     * chat target in initViews.
     */
    public long gameId;

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Created in onCreateView and released and nulled in onDestroy, so the Tencent share calls
     * only work between the two.
     */
    private Tencent tencent;
    private int shareMode = 0; // 默认0是话题 1是资讯类型 2是图片类型

    /**
     * Joined to wapUrl with '&', followed by a target name and the user id, to tag which target a
     * link was shared through.
     */
    private static final String CHANNEL_PREFIX = "ch=bibi_share_game_";
    private String channelUrl = "";

    /**
     * Base share URL without a channel tag. syncShareUrl copies it back into shareInfo.wapUrl
     * after each link share, so tags never pile up across taps.
     */
    public String shareUrl = "";

    /**
     * The running hide animation, kept so that a second hide or onDestroy can detach its listener
     * before that listener finishes the activity.
     */
    public TranslateAnimation slideAnimation;

    private static final int SHARE_MODE_PICTURE = 2;

    @Override
    protected void onDataChanged(Object data) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // The chat target shows only when gameId is not 2 and the mode is neither 2 nor 1. With
        // modes 0, 1 and 2, that leaves mode 0.
        if (gameId != 2 && shareMode != SHARE_MODE_PICTURE && shareMode != 1) {
            shareToBIBI.setVisibility(View.VISIBLE);
        } else {
            shareToBIBI.setVisibility(View.GONE);
        }
        // Picture mode swaps the copy-link target for a save-image target.
        mVSavePic.setVisibility(shareMode == SHARE_MODE_PICTURE ? View.VISIBLE : View.GONE);
        mVShareLink.setVisibility(shareMode == SHARE_MODE_PICTURE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Only mode 0, which needs a positive gameId, fetches the content list. The other modes
        // use the arguments alone.
        if (shareMode==0) {
            viewModel.getContentList(gameId).observe(this, this::onDetailLoaded);
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
    }

    /**
     * onCreateView reads getArguments() without a null check, so the fragment needs the Bundle
     * that this factory sets.
     */
    public static ShareInfoFragment newInstance(Bundle bundle) {

        ShareInfoFragment fragment = new ShareInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ and Qzone share request codes are forwarded to the Tencent SDK so
        // shareListener receives the QQ/Qzone result; other results are ignored here.
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    @Optional
    @OnClick({R.id.share_to_qq_ll, R.id.share_to_bibi_ll,
            R.id.share_to_link_ll, R.id.share_to_qq_zone_ll,
            R.id.share_to_system_ll, R.id.share_save_pic_ll,
            R.id.top_transparent_view})
    public void onClick(View view) {
        // Every target needs shareInfo. Only the dismiss area works without it.
        if (shareInfo==null&&view.getId()!=R.id.top_transparent_view){
            ToastUtils.showShort("网络异常，请稍等重试");
            return;
        }
        switch (view.getId()) {
            case R.id.top_transparent_view:
                hideShareLayout(shareLayout);
                break;
            case R.id.share_to_qq_ll: // shareToQQ
                if (shareMode == SHARE_MODE_PICTURE) {
                    downloadAndShareToQQ(shareInfo);
                    reportImageShareChoose("qq", shareInfo.extra);
                } else {
                    channelUrl = shareInfo.wapUrl +"&"+ CHANNEL_PREFIX + "qq_" + UserInfoController.getUidString();
                    // The tagged URL is written into shareInfo so that shareNewsToQQ and the
                    // report read it, and then syncShareUrl puts the base URL back.
                    shareInfo.wapUrl = channelUrl;
                    shareNewsToQQ(shareInfo);
                    reportUrlShareChoose("qq", shareInfo.wapUrl);
                    syncShareUrl();
                }
                break;
            case R.id.share_to_qq_zone_ll: // shareToQQZone
                if (shareMode == SHARE_MODE_PICTURE) {
                    downloadAndShareToQzone(shareInfo);
                    reportImageShareChoose("qzone", shareInfo.extra);
                } else {
                    channelUrl = shareInfo.wapUrl +"&"+ CHANNEL_PREFIX + "qzone_" + UserInfoController.getUidString();
                    shareInfo.wapUrl = channelUrl;
                    reportUrlShareChoose("qzone", shareInfo.wapUrl);
                    // buildQzoneBundle runs now, before syncShareUrl below resets wapUrl, so the
                    // delayed post still carries the tagged URL.
                    shareToQzoneDelayed(buildQzoneBundle(shareInfo));
                    syncShareUrl();
                }
                break;
            case R.id.share_to_bibi_ll: // shareToChat
                if (shareInfo != null) {
                    // Opens the chat picker with a message built from shareInfo. No channel tag is
                    // added, and the report records jumpLink as JSON, or an empty string when it
                    // is null.
                    ToolBarActivity.startActivity(
                            getContext(),
                            ForwardFragment.newArguments("选择聊天", GameMsgCommonContent.buildFromFetchMsg(shareInfo))
                    );
                    reportUrlShareChoose("bibi", shareInfo.jumpLink == null ? "" : MtopClient.getGson().toJson(shareInfo.jumpLink));
                }


                break;

            case R.id.share_to_link_ll:
                if (shareInfo != null) {
                    // Same tagging as the other link targets, using the "copy_" name. The
                    // clipboard receives the tagged URL held in channelUrl.
                    channelUrl = shareInfo.wapUrl + "&" + CHANNEL_PREFIX + "copy_" + UserInfoController.getUidString();
                    shareInfo.wapUrl = channelUrl;
                    reportUrlShareChoose("copy", shareInfo.wapUrl);
                    ClipboardHelper.getClipboardManager(TalkApp.getContext()).setPrimaryClip(ClipData.newPlainText("shareUrl", channelUrl));
                    ToastUtils.showShort("已复制");
                    syncShareUrl();
                }

                break;
            case R.id.share_to_system_ll: // shareToSystem
                // Picture mode downloads or reuses the image before opening the chooser. Link mode
                // hands the tagged item to SystemShareHelper.
                if (shareMode == SHARE_MODE_PICTURE) {
                    downloadAndShareToSystem(shareInfo);
                    reportImageShareChoose("more", shareInfo.extra);
                } else {
                    channelUrl = shareInfo.wapUrl +"&"+ CHANNEL_PREFIX + "more_" + UserInfoController.getUidString();
                    shareInfo.wapUrl = channelUrl;
                    reportUrlShareChoose("more", shareInfo.wapUrl);
                    SystemShareHelper.share(context, shareInfo);
                    syncShareUrl();
                }
                break;
            case R.id.share_save_pic_ll:
                // The save target is only visible in picture mode, where extra holds the image
                // URL.
                saveImage(shareInfo.extra);
                reportImageShareChoose("save", shareInfo.extra);
                break;
        }
    }

    /**
     * 同步ShareUrl
     */
    private void syncShareUrl() {
        // Runs after the share call has read the tagged URL. QQ and system shares read it
        // synchronously, and Qzone copied it into its bundle earlier.
        if (shareInfo != null) {
            shareInfo.wapUrl = shareUrl;
        }
    }

    /**
     * 分享回调
     */
    IUiListener shareListener = new IUiListener() {
        // Passed to every Tencent share call and to Tencent.onActivityResultData, so the results
        // of both QQ and Qzone shares arrive here.
        @Override
        public void onComplete(Object o) {
            ToastUtils.showShort("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShort("分享出错，请重试");
            AppLog.logError("SHARE_INFO", uiError.toString(), null);
        }

        @Override
        public void onCancel() {
            ToastUtils.showShort("分享已取消");
        }
    };

    /**
     * 图片类型
     */
    private void downloadAndShareToQQ(final ShareOpsItem shareOpsItem) {
        // The cache name is the MD5 of the image URL plus its extension, so sharing the same URL
        // again reuses the file. An empty MD5 falls back to the current time in milliseconds,
        // which names a new file on each call.
        String md5Name = FileDownloader.md5(shareOpsItem.extra);
        md5Name = TextUtils.isEmpty(md5Name) ? "" + System.currentTimeMillis() : md5Name;
        String fileName = md5Name + getFileExtension(shareOpsItem.extra);
        final File file = new File(StorageConfig.CAMERA_DIR, fileName);
        if (!file.exists()) {
            // The download happens only when the cached file is missing. When it completes, the
            // listener continues the share.
            FileDownloader.downloadWithPermission(getBaseActivity(), shareOpsItem.extra, StorageConfig.CAMERA_DIR, fileName, new FileDownloader.DownloadListenerAdapter() {
                @Override
                public void onDownloaded(File downloadedFile) {
                    // Nothing is shared when the host activity is already finishing.
                    if (getBaseActivity().isFinishing()) {
                        return;
                    }
                    // On KitKat and later, the new file is scanned and its content URI is
                    // broadcast so it appears in the gallery. The share below does not wait for
                    // the scan.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(getBaseActivity(),
                                new String[]{downloadedFile.getAbsolutePath()},
                                null, (path, uri) -> {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(uri);
                            getBaseActivity().sendBroadcast(intent);
                        });
                    }
                    // Shares the path built from CAMERA_DIR and fileName, which is the location
                    // that was passed to the downloader.
                    shareImageToQQ(file.getAbsolutePath());
                }

                @Override
                public void onFailed() {
                    ToastUtils.showShort("图片获取失败");
                }

                @Override
                public void onProgressChanged(int progress) {
                    super.onProgressChanged(progress);
                }
            });
        } else {
            // The cached file already exists, so it is shared right away without a scan.
            shareImageToQQ(file.getAbsolutePath());
        }
    }

    /**
     * 分享到qq
     */
    private void shareImageToQQ(String localPath) {
        // A download can finish after onDestroy has cleared the Tencent instance.
        if (tencent == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("appName", "示例应用：专业的游戏内测工具");
        bundle.putString("imageLocalUrl", localPath);
        // The result comes back through onActivityResult, which forwards it to shareListener.
        tencent.shareToQQ(getActivity(), bundle, shareListener);
    }

    /**
     * 分享到Qzone
     */
    private void shareImageToQzone(String localPath) {
        // A download can finish after onDestroy has cleared the Tencent instance.
        if (tencent == null) return;
        // Qzone takes a list of image paths, even for a single image.
        final ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(localPath);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 3);
        bundle.putStringArrayList("imageUrl", imageUrlList);
        tencent.publishToQzone(getActivity(), bundle, shareListener);
    }

    /**
     * 下载图片并分享到QQ空间
     */
    private void downloadAndShareToQzone(final ShareOpsItem shareOpsItem) {
        // Same cache naming and download flow as downloadAndShareToQQ, ending in
        // shareImageToQzone.
        String md5Name = FileDownloader.md5(shareOpsItem.extra);
        md5Name = TextUtils.isEmpty(md5Name) ? "" + System.currentTimeMillis() : md5Name;
        String fileName = md5Name + getFileExtension(shareOpsItem.extra);
        final File file = new File(StorageConfig.CAMERA_DIR, fileName);
        if (!file.exists()) {
            FileDownloader.downloadWithPermission(getBaseActivity(), shareOpsItem.extra, StorageConfig.CAMERA_DIR, fileName, new FileDownloader.DownloadListenerAdapter() {
                @Override
                public void onDownloaded(File downloadedFile) {
                    if (getBaseActivity().isFinishing()) {
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(getBaseActivity(),
                                new String[]{downloadedFile.getAbsolutePath()},
                                null, (path, uri) -> {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(uri);
                            getBaseActivity().sendBroadcast(intent);
                        });
                    }
                    shareImageToQzone(file.getAbsolutePath());
                }

                @Override
                public void onFailed() {
                    ToastUtils.showShort("图片获取失败");
                }

                @Override
                public void onProgressChanged(int progress) {
                    super.onProgressChanged(progress);
                }
            });
        } else {
            shareImageToQzone(file.getAbsolutePath());
        }
    }

    /**
     * 保存图片
     */
    private void saveImage(String extra) {
        String md5Name = FileDownloader.md5(extra);
        md5Name = TextUtils.isEmpty(md5Name) ? "" + System.currentTimeMillis() : md5Name;

        // Saved copies always use ".jpg", while the QQ and Qzone paths use getFileExtension, so a
        // URL with another extension can be stored under two names.
        final String fileName = md5Name + ".jpg";
        File file = new File(StorageConfig.CAMERA_DIR, fileName);
        // An existing file only triggers a toast. Nothing is downloaded or scanned again.
        if (!file.exists()) {
            FileDownloader.downloadWithPermission(getBaseActivity(), extra, StorageConfig.CAMERA_DIR, fileName, new FileDownloader.DownloadListenerAdapter() {
                @Override
                public void onDownloaded(File file) {
                    if (getBaseActivity().isFinishing()) {
                        return;
                    }
                    // The toast shows the directory, not the file name.
                    ToastUtils.showShort("图片保存成功:" + StorageConfig.CAMERA_DIR);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(getBaseActivity(),
                                new String[]{file.getAbsolutePath()},
                                null, (path, uri) -> {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(uri);
                            getBaseActivity().sendBroadcast(intent);
                        });
                    }
                }

                @Override
                public void onFailed() {
                    ToastUtils.showShort("图片保存失败");
                }

                @Override
                public void onProgressChanged(int progress) {
                    super.onProgressChanged(progress);
                }
            });
        } else {
            ToastUtils.showShort("图片已下载");
        }
    }

    /**
     * 下载图片并分享
     */
    private void downloadAndShareToSystem(final ShareOpsItem shareOpsItem) {
        String md5Name = FileDownloader.md5(shareOpsItem.extra);
        md5Name = TextUtils.isEmpty(md5Name) ? "" + System.currentTimeMillis() : md5Name;

        // Also fixed to ".jpg", so for the same URL it shares a cache file with saveImage.
        final String fileName = md5Name + ".jpg";
        final File file = new File(StorageConfig.CAMERA_DIR, fileName);
        if (!file.exists()) {
            FileDownloader.downloadWithPermission(getBaseActivity(), shareOpsItem.extra, StorageConfig.CAMERA_DIR, fileName, new FileDownloader.DownloadListenerAdapter() {
                @Override
                public void onDownloaded(File downloadedFile) {
                    if (getBaseActivity().isFinishing()) {
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(getBaseActivity(),
                                new String[]{downloadedFile.getAbsolutePath()},
                                null, (path, uri) -> {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(uri);
                            getBaseActivity().sendBroadcast(intent);
                        });
                    }
                    shareImageToSystem(file.getAbsolutePath());
                }

                @Override
                public void onFailed() {
                    ToastUtils.showShort("图片获取失败");
                }

                @Override
                public void onProgressChanged(int progress) {
                    super.onProgressChanged(progress);
                }
            });
        } else {
            shareImageToSystem(file.getAbsolutePath());
        }
    }

    /**
     * 分享到系统
     */
    private void shareImageToSystem(String localPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The local file is attached as EXTRA_STREAM, using the URI that IntentUriUtils builds for
        // it.
        intent.putExtra(Intent.EXTRA_STREAM, IntentUriUtils.toContentUri(getContext(), new File(localPath)));
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    @Override
    public boolean onBackPressed() {
        // Starts the slide-out, whose end callback finishes the activity. The result of the back
        // event still comes from the base class.
        hideShareLayout(shareLayout);
        return super.onBackPressed();
    }

    /**
     * 隐藏分享
     */
    public void hideShareLayout(final ViewGroup layout) {
        // Calling cancel() on an Animation reports its end to the listener, so the listener is
        // removed first. Otherwise the old animation would hide the layout and finish the activity
        // at once.
        if (slideAnimation != null) {
            slideAnimation.setAnimationListener(null);
            slideAnimation.cancel();
            layout.clearAnimation();
        }

        // Slides down by the sheet's own height plus 30dp, so it ends fully below its start. For
        // example, a height of 600 and a dpToPx(30.0) of 90 give a 690px move.
        slideAnimation = new TranslateAnimation(0, 0, 0, layout.getHeight() + DensityUtils.dpToPx(30.0));
        slideAnimation.setDuration(300);
        layout.startAnimation(slideAnimation);
        // The listener is attached after the start call but in the same call, before any frame
        // runs.
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the sheet and finishes the host activity, so every dismissal closes the
                // screen.
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    private String getFileExtension(String url) {
        // Extension is everything from the last dot of the last path segment, ignoring any query
        // or fragment. For example, "a/b.png" gives ".png". No dot in the last segment, or a dot
        // only at index 0, falls back to ".jpg".
        String path = url;
        // The query is cut first, then the fragment: "a/b.webp?x=1#y" becomes "a/b.webp" and
        // returns ".webp".
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        int index = path.lastIndexOf(".");
        // Example: in "img/v1.0/pic" the last dot comes before the last slash, so the method falls
        // back to ".jpg". An empty URL has no dot and falls back too.
        if (index <= 0 || index < path.lastIndexOf('/')) {
            return ".jpg";
        }
        return path.substring(index);
    }

    private Bundle buildQzoneBundle(ShareOpsItem shareOpsItem) {
        Bundle bundle;
        bundle = new Bundle();
        bundle.putInt("req_type", 1);// 类型
        bundle.putString("title", shareOpsItem.subject);// 标题
        bundle.putString("summary", shareOpsItem.mainText);// 摘要
        // targetUrl is read when the bundle is built, so it carries the channel-tagged link set
        // just before the call.
        bundle.putString("targetUrl", shareOpsItem.wapUrl);
        // 添加图片显示
        ArrayList<String> imageUrlList = new ArrayList<>();
        // The image comes from the shareInfo field rather than from the parameter. onClick passes
        // shareInfo, so both refer to the same item there.
        imageUrlList.add(shareInfo.iconUrl);
        bundle.putStringArrayList("imageUrl", imageUrlList);
        return bundle;
    }

    /**
     * 上报链接分享选择
     */
    private void reportUrlShareChoose(String key, String value) {
        // Builds a click event in the share category, sub-category url_share_choose. Its key is
        // the target name, and its value is the shared URL or the jump-link JSON.
        new LogEvent.EventBuilder("click")
                .setCategory("share")
                .setSubCategory("url_share_choose")
                .setKey(key)
                .setValue(value)
                .build();
    }

    /**
     * 跳到分享到QQ
     */
    private void shareNewsToQQ(ShareOpsItem shareOpsItem) {
        // The bundle reads wapUrl now, while it still holds the channel-tagged URL from onClick.
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareOpsItem.subject);// 标题
        bundle.putString("summary", shareOpsItem.mainText);// 摘要
        bundle.putString("targetUrl", shareOpsItem.wapUrl);// 内容地址
        bundle.putString("imageUrl", shareOpsItem.iconUrl);//网络图片地址
        bundle.putString("appName", "示例应用：专业的游戏内测工具");
        // Called synchronously from onClick, between onCreateView and onDestroy, while tencent is
        // set.
        tencent.shareToQQ(getActivity(), bundle, shareListener);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // shareInfo and shareMode are set before super.onCreateView, so anything the base class
        // triggers during view creation already sees them.
        shareInfo = new ShareOpsItem();
        gameId = getArguments().getLong(KEY_IS_SHARE_GAME_INFO_ID, 0L);
        shareInfo.subject = getArguments().getString(KEY_IS_SHARE_GAME_INFO_AJ_TITLE, "");
        shareInfo.mainText =getArguments().getString(KEY_IS_SHARE_GAME_INFO_AJ_CONTENT, "");
        shareInfo.iconUrl =getArguments().getString(KEY_IS_SHARE_GAME_INFO_AJ_ICONURL, "");
        shareInfo.wapUrl =getArguments().getString(KEY_IS_SHARE_GAME_INFO_AJ_URL, "");
        // Keeps the untagged URL from the arguments for syncShareUrl.
        shareUrl = shareInfo.wapUrl;

        shareInfo.extra = getArguments().getString(KEY_IS_SHARE_PICTURE_URL,"");
        tencent = Tencent.createInstance(QQ_APP_ID, context);
        observeViewModel();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 需要根据页面数据改变状态和数据
     */
    private void observeViewModel() {
        // A positive gameId always means mode 0, whatever extra holds.
        if (gameId > 0) {
            shareMode = 0;
        } else {
            // 非话题
            if (!TextUtils.isEmpty(shareInfo.extra)) {
                //图片类型
                shareMode = SHARE_MODE_PICTURE;
            } else {
                //普通资讯
                shareMode = 1;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Tencent instance is released and cleared here; the delayed Qzone share checks for
        // null.
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
        // Detached before cancel, so that cancelling does not fire onAnimationEnd and finish the
        // activity during teardown.
        if (slideAnimation != null) {
            slideAnimation.setAnimationListener(null);
            slideAnimation.cancel();
            if (shareLayout != null) {
                shareLayout.clearAnimation();
            }
        }
    }

    /**
     * 上报图片分享选择
     *
     * @param key 操作的动作值
     */
    private void reportImageShareChoose(String key, String value) {
        // Same event as reportUrlShareChoose, but under image_share_choose and with the image URL
        // as its value.
        new LogEvent.EventBuilder("click")
                .setCategory("share")
                .setSubCategory("image_share_choose")
                .setKey(key).setValue(value)
                .build();
    }

    /**
     * 延迟分享到qq空间
     */
    private void shareToQzoneDelayed(Bundle bundle) {
        // The length of the delay is set by TalkApp.runDelay. The bundle was already built in
        // onClick.
        TalkApp.runDelay(new Runnable() {
            @Override
            public void run() {
                if (tencent != null && getActivity() != null) {
                    tencent.shareToQzone(getActivity(), bundle, shareListener);
                }
            }
        });
    }

    /**
     * 处理加载到的分享数据
     */
    private void onDetailLoaded(ListData<ShareOpsGroup> data) {
        // A null or empty response leaves the shareInfo built from the arguments in place.
        if (data == null || ListUtils.isNullOrEmpty(data.content)) {
            return;
        }
        for (ShareOpsGroup shareOpsGroup : data.content) {
            // Each group of type 9 that has items replaces shareInfo with its first item. With
            // several such groups the last one wins, and the shown event is reported once per
            // group.
            if (shareOpsGroup.type == 9 && ListUtils.isNotEmpty(shareOpsGroup.items)) {
                //分享模块
                shareInfo = shareOpsGroup.items.get(0);
                shareUrl = shareInfo.wapUrl;
                // 分享的时候，判断下分享类型
                observeViewModel();
                reportShareShown();
            }
        }
    }

    private void reportShareShown() {
        // The shown event is sent only for items without a jumpLink, with the mode and the game id
        // as its two data fields.
        if (shareInfo.jumpLink == null) {
            new StatReport.Builder()
                    .setCategory("share")
                    .setSubCategory("share_to_bibi")
                    .setData1(String.valueOf(shareMode))
                    .setData2(String.valueOf(gameId)).send();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.normal_share_activity_layout;
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    @Override
    protected DetailViewModel createViewModel() {
        // The ViewModel is scoped to this fragment through ViewModelProviders.of(this).
        return ViewModelProviders.of(this).get(DetailViewModel.class);
    }
}
