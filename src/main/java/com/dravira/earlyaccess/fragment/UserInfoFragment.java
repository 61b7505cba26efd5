/*
 * Shows and edits the signed-in user's profile (avatar, nickname, gender, birthday, area,
 * signature, uid and certification badge) in one of two modes chosen by the FORCE_MODE_KEY
 * argument. In normal mode each picker change goes to the server at once through the view model.
 * In force mode choices are only displayed and are sent together later by submitForm or
 * submitDefaultInfo through requestUpdateUserInfo. An avatar passes through storage permission,
 * the image picker, a square UCrop crop, a PNG at cropImagePath and an upload, whose onComplete
 * feeds applyAvatar. Fields are redrawn from the UserInfoController singleton by refreshUserInfo
 * at view setup, after the profile fetch and on each UserRefreshEvent.
 */
package com.dravira.earlyaccess.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import c.b.a.h.c_2;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.kit.conversation.GifSizeDecoder;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.usage.GameTimeRecorder;
import com.dravira.earlyaccess.fragment.viewmodel.GetProfileViewModel;
import com.dravira.earlyaccess.fragment.viewmodel.UpdateUserInfoViewModel;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.upload.UploadPaths;
import com.dravira.earlyaccess.module.upload.UploadListener;
import com.dravira.earlyaccess.module.user.account.AccountBean;
import com.dravira.earlyaccess.module.user.account.AccountLogger;
import com.dravira.earlyaccess.module.user.account.AuditState;
import com.dravira.earlyaccess.module.user.account.AvatarHelper;
import com.dravira.earlyaccess.module.user.account.Gender;
import com.dravira.earlyaccess.module.user.GameTimeSwitch;
import com.dravira.earlyaccess.module.user.UserInfo2;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.event.LoginSuccessEvent;
import com.dravira.earlyaccess.module.user.event.UserRefreshEvent;
import com.dravira.earlyaccess.module.user.event.UserStateEvent;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.util.PermissionUtils;
import com.dravira.earlyaccess.util.StorageUtils;
import com.dravira.earlyaccess.util.TimeUtils;
import com.dravira.earlyaccess.util.IntentUriUtils;
import com.dravira.earlyaccess.view.RoundImageView;
import com.dravira.earlyaccess.view.DatePickerDialog;
import com.dravira.earlyaccess.view.AreaPickerHelper;
import com.dravira.earlyaccess.widget.dialog.SelectGenderDialog;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.image.pick.tool.ImagePicker;
import com.dravira.image.ucrop.UCrop;

import io.reactivex.functions.Consumer;

import lib.rx.permissions.Permission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own listener for area picks, date picks and avatar upload callbacks, so
 * those results arrive at onPick, onTimeSelect and onComplete/onError below.
 */
public class UserInfoFragment extends BaseViewModelFragment<UpdateUserInfoViewModel> implements AreaPickerHelper.OnPickListener, DatePickerDialog.OnTimeSelectListener, UploadListener {

    /**
     * Request code for the system crop intent built in startCropIntent; it is handled by the first
     * branch of onActivityResult.
     */
    private static final int REQUEST_CROP = 2;
    private static final int REQUEST_UNUSED = 3;
    /**
     * Request code for the image picker started by startImagePicker; its result carries the
     * selection under "extra_result_items".
     */
    private static final int REQUEST_PICK_IMAGE = 4;
    private static final int MAX_FILE_SIZE = 300 * 1024;
    private static final int TARGET_SIZE_KB = 300;
    /**
     * Pixel size requested from the system crop intent for each side of the square output.
     */
    private static final int OUTPUT_X = 1080;
    private static final int OUTPUT_Y = 1080;
    /**
     * File name of the UCrop destination inside the public DCIM directory.
     */
    public static final String USER_ICON_FILE_NAME = "user_icon.png";
    /**
     * Fallback date handed to the birthday picker when the profile has no birthday, parsed with
     * TimeUtils.parseDate.
     */
    private static final String DEFAULT_BIRTHDAY = "2000-01-01";

    @BindView(R.id.user_info_areaText)
    TextView areaTextView;

    @BindView(R.id.user_bibi_id)
    @Nullable
    TextView bbTv;

    @BindView(R.id.user_info_birthdayText)
    TextView birthdayTextView;

    @BindView(R.id.gameTime)
    @Nullable
    TextView gameTime;

    @BindView(R.id.user_info_genderText)
    TextView genderTextView;

    @Nullable
    @BindView(R.id.user_info_avatarAuditingView)
    View mAvatarAuditingView;

    @Nullable
    @BindView(R.id.user_info_multiTextNumHintTxt)
    TextView mMultiTextNumHintTxt;

    @BindView(R.id.nick_name)
    TextView nickName;

    @BindView(R.id.user_info_official)
    @Nullable
    LinearLayout officialLayout;

    @BindView(R.id.user_official_icon)
    @Nullable
    ImageView officialImg;

    @BindView(R.id.user_official_text)
    @Nullable
    TextView officialTv;

    @BindView(R.id.user_info_signatureText)
    TextView signatureTextView;

    @BindView(R.id.userGridView)
    RoundImageView userIcon;

    /**
     * Both pickers are obtained in initData. They must exist before refreshUserInfo runs, which is
     * why initViews calls initData first.
     */
    private c.b.a.h.b_2 areaPicker;
    private c_2 birthdayPicker;

    private String avatarFilePath;
    private String tempAvatarPath;

    /**
     * Preview URL from the last completed upload. In force mode it is shown in userIcon until the
     * profile is submitted.
     */
    private String uploadedAvatarUrl;
    /**
     * Avatar URL held in force mode until requestUpdateUserInfo sends it with the rest of the
     * form. It is null until such an upload completes.
     */
    private String pendingAvatarUrl;
    /**
     * Recomputed by every refreshAvatar. While it is true, onAvatarClick refuses to start a new
     * avatar pick.
     */
    private boolean avatarAuditing = false;

    /**
     * permissionCallback receives one result per permission and sets these flags one by one; the
     * picker opens only once both are true. Nothing resets them.
     */
    private boolean readStorageGranted;
    private boolean writeStorageGranted;

    /**
     * Null until the gender dialog returns a choice. Both submit paths then send an empty string.
     */
    private Gender selectedGender;
    /**
     * Ensures the first-edit click event for nickname and signature is logged once. A successful
     * force-mode submit also sets both flags.
     */
    private boolean nicknameEdited;
    private boolean signatureEdited;

    /**
     * If both storage permissions are already held, the picker opens at once. Otherwise the
     * request goes through the host activity, and permissionCallback opens the picker after both
     * grants arrive.
     */
    private void requestAvatarPermission() {
        final String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (PermissionUtils.hasPermissions(permission)) {
            pickAvatar();
        } else {
            activity.requestPermissions(permissionCallback, permission);
        }
    }

    /**
     * Finishes the host only if the fragment is still attached. It is used when a force-mode
     * submission started from back press fails.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * A missing picker activity produces the upload-failed toast. Any other exception is caught
     * and ignored, leaving the screen as it was.
     */
    private void pickAvatar() {
        try {
            startImagePicker();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.account_sdk_avatar_upload_failed, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Casts the host to ToolBarActivity, so the fragment must live in such an activity. The
     * force-mode title is a literal, the normal one a string resource.
     */
    private void updateTitle() {
        final FragmentActivity activity = getActivity();
        if (forceMode) {
            ((ToolBarActivity) activity).setTitle("完善个人信息");
        } else {
            ((ToolBarActivity) activity).setTitle(getString(R.string.user_info));
        }
    }

    /**
     * True only in force mode while the stored profile is absent or has an empty nickname.
     * onBackPressed uses it to submit default info instead of leaving, and onDestroy uses it to
     * log out.
     */
    private boolean shouldLogoutOnExit() {
        if (forceMode) {
            final UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();

            if (userInfo == null || TextUtils.isEmpty(userInfo.nickname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike trackClick, this event carries no status value.
     */
    private void trackUsageClick() {
        new LogEvent.EventBuilder("click")
                .page("me")
                .section("information")
                .button("duration_open")
                .send();
    }

    /**
     * The Bundle is empty, so getBoolean(FORCE_MODE_KEY) in onCreateView yields false and the
     * fragment runs in normal mode. Force mode needs a caller to put that key as true.
     */
    public static UserInfoFragment newInstance() {
        final UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single selection, camera allowed, videos and GIFs hidden. The chosen item returns to
     * onActivityResult under REQUEST_PICK_IMAGE.
     */
    private void startImagePicker() {
        startActivityForResult(ImagePicker.picker()
                .showCamera(true)
                .showVideo(false)
                .selectEmoticon(true)
                .showGif(false)
                .enableMultiMode(1)
                .buildPickIntent(getActivity()), REQUEST_PICK_IMAGE);
    }

    /**
     * True while the profile fetch started by observeProfile is pending. The logout button refuses
     * to act while it is set.
     */
    private boolean profileLoading = false;

    /**
     * The GetProfileViewModel is scoped to this fragment. Any emission, including null, clears
     * profileLoading, but only a non-null account triggers a redraw.
     */
    private void observeProfile() {
        profileLoading = true;
        LiveData<AccountBean> resultLiveData = ViewModelProviders.of(this).get(GetProfileViewModel.class).getProfile();
        resultLiveData.observe(this, new Observer<AccountBean>() {
            @Override
            public void onChanged(@Nullable AccountBean accountBean) {
                profileLoading = false;
                if (accountBean != null) {
                    refreshUserInfo();
                }
            }
        });
    }

    /**
     * userIcon's tag holds the URL last loaded into it, so the image reloads only when the URL
     * changes. Glide caches are disabled to fetch the current file.
     */
    private void refreshAvatar() {
        // The review badge starts hidden and is shown again below only when the stored audit state
        // is AUDITING.
        if (mAvatarAuditingView != null) {
            mAvatarAuditingView.setVisibility(View.INVISIBLE);
        }
        final UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.avatarUrl) && !userInfo.avatarUrl.equals(userIcon.getTag())) {
            String avatar = userIcon.getTag() == null ? "" : userIcon.getTag().toString();
            userIcon.setTag(userInfo.avatarUrl);
            ImageLoader.with(this).load(userInfo.avatarUrl).circleCrop().placeholder(R.drawable.default_user_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(userIcon);
            // An empty previous tag means a first load, so no event is posted. On a change the
            // posted UserRefreshEvent runs refreshAvatar again, but the tag now equals the URL, so
            // the event is not posted a second time.
            if (!TextUtils.isEmpty(avatar)) {
                EventBus.getDefault().post(new UserRefreshEvent());
            }
        }
        avatarAuditing = false;
        // UserInfo2 keeps the avatar review state in email and the game time in mobile
        // (UserInfoController.mergeAccount).
        if (userInfo != null && AuditState.forValue(userInfo.email) == AuditState.AUDITING) {
            avatarAuditing = true;
            // In force mode the review state still blocks avatar changes, but the badge stays
            // hidden.
            if (!forceMode) {
                mAvatarAuditingView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onAvatarClick() {
        if (getActivity() == null) {
            return;
        }

        // A previous avatar is still under review, so a new pick is refused with a toast.
        if (avatarAuditing) {
            ToastUtils.showShort("已有头像审核中，无需再次修改头像");
            return;
        }

        requestAvatarPermission();
    }

    /**
     * Shows how many characters remain out of 100. For example, a 37-character signature shows 63,
     * and text longer than 100 gives a negative number because nothing here caps the length.
     */
    private void updateSignatureCount() {
        if (mMultiTextNumHintTxt == null) {
            return;
        }
        int num = 100 - signatureTextView.getText().length();
        mMultiTextNumHintTxt.setText("" + num);
    }

    /**
     * Opens only when a profile exists, preselecting the stored gender. A null choice is ignored.
     */
    private void showGenderDialog() {
        final UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();
        if (userInfo != null) {
            CommonDialogs.showDialog(getActivity(), new SelectGenderDialog(userInfo.gender, new SelectGenderDialog.OnGenderSelectedListener() {
                @Override
                public void onGenderSelected(Gender gender) {
                    if (gender == null) {
                        return;
                    }
                    selectedGender = gender;
                    // Normal mode logs the change, updates the label and sends the gender at once.
                    // Force mode only updates the label, and submitForm sends it later.
                    if (!forceMode) {
                        trackInfoSubmit(selectedGender.getValue(), null, null);
                        genderTextView.setText(selectedGender.getGenderString());
                        final LiveData<AccountBean> resultLiveData = viewModel.updateSex(selectedGender.getValue());
                        // If the returned LiveData already has an active observer, no second
                        // observer is attached, so one result produces one toast.
                        if (!resultLiveData.hasActiveObservers()) {
                            resultLiveData.observe(UserInfoFragment.this, new Observer<AccountBean>() {
                                @Override
                                public void onChanged(AccountBean data) {
                                    if (data != null) {
                                        ToastUtils.showShort("修改性别成功");
                                    }
                                }
                            });
                        }
                    } else {
                        genderTextView.setText(selectedGender.getGenderString());
                    }
                }
            }));
        }
    }

    /**
     * refreshAvatar runs first even when no profile exists, so the review badge is reset either
     * way. Each text field is overwritten only by a non-empty value, so an empty server value
     * leaves the previous text in place.
     */
    private void refreshUserInfo() {
        refreshAvatar();
        final UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();
        if (userInfo == null) return;

        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nickName.setText(userInfo.getNickname());
        }
        // When GameTimeSwitch says to show the feature, the label invites the user to enable
        // tracking. Otherwise it shows the stored game time or a placeholder.
        if (gameTime != null) {
            if (GameTimeSwitch.shouldShowGameTime()) {
                gameTime.setText("开启时长统计");
            } else if (TextUtils.isEmpty(userInfo.mobile)) {
                gameTime.setText("暂无游戏时长");
            } else {
                gameTime.setText(userInfo.mobile);
            }
        }
        if (!TextUtils.isEmpty(userInfo.getGenderText())) {
            genderTextView.setText(userInfo.getGenderText());
        }
        // The birthday picker always receives a start date: the stored birthday when present,
        // otherwise DEFAULT_BIRTHDAY.
        if (!TextUtils.isEmpty(userInfo.birthday)) {
            birthdayTextView.setText(userInfo.birthday);
            birthdayPicker.a(TimeUtils.parseDate(userInfo.birthday));
        } else {
            birthdayPicker.a(TimeUtils.parseDate(DEFAULT_BIRTHDAY));
        }
        if (!TextUtils.isEmpty(userInfo.area)) {
            areaTextView.setText(userInfo.area);
        }
        if (!TextUtils.isEmpty(userInfo.signature)) {
            signatureTextView.setText(userInfo.signature);
        }
        if (bbTv != null && !TextUtils.isEmpty(userInfo.uid + "")) {
            bbTv.setText(userInfo.uid + "");
        }
        // The certification row is visible only when both the icon URL and the title are
        // non-empty. Otherwise it is hidden.
        if (officialLayout != null && !TextUtils.isEmpty(userInfo.certifiedIcon) && !TextUtils.isEmpty(userInfo.certifiedTitle)) {
            officialLayout.setVisibility(View.VISIBLE);
            if (officialImg != null) {
                ImageLoader.with(this)
                        .load(userInfo.certifiedIcon).circleCrop()
                        .placeholder(R.drawable.default_approve_v)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(officialImg);
            }
            if (officialTv != null) {
                officialTv.setText(userInfo.certifiedTitle);
            }
        } else {
            if (officialLayout != null) {
                officialLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Read from the arguments in onCreateView before inflation, because getContentLayoutId chooses
     * the layout from it.
     */
    private boolean forceMode;
    /**
     * Marks whether the update in flight is the fallback default submission. The observer in
     * requestUpdateUserInfo uses it to pick event names and to decide whether to fall back again.
     */
    private boolean defaultInfoSubmit;
    /**
     * Set when back press started the submission. It suppresses the success toast and makes
     * failures finish the activity.
     */
    private boolean submitOnBack;

    public static final String FORCE_MODE_KEY = "KEY_IS_NEW_UER_FORCE_MODE";

    /**
     * Acts only in force mode. It sends the uid text as the nickname and an empty signature,
     * keeping the chosen gender, birthday and area. defaultInfoSubmit is set before the request so
     * that a failure of this submission does not start another one.
     */
    private void submitDefaultInfo() {
        if (!forceMode) {
            return;
        }
        trackEvent("default_info_submit", null);
        final String gender = selectedGender == null ? "" : selectedGender.getValue();
        final String birth = birthdayTextView.getText().toString();
        final String area = areaTextView.getText().toString();
        final String text = signatureTextView.getText().toString();
        final String nickname = UserInfoController.getInstance().getUidText();
        defaultInfoSubmit = true;
        requestUpdateUserInfo(nickname, gender, birth, area, "");
    }

    /**
     * A blank nickname, empty or only whitespace such as "   ", is replaced by the uid text before
     * sending. trackInfoSubmit logs only when gender, birthday or area is non-empty.
     */
    private void submitForm() {
        String nickname = nickName.getText().toString();
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
            nickname = UserInfoController.getInstance().getUidText();
        }
        final String gender = selectedGender == null ? "" : selectedGender.getValue();
        final String birth = birthdayTextView.getText().toString();
        final String area = areaTextView.getText().toString();
        final String text = signatureTextView.getText().toString();
        defaultInfoSubmit = false;
        trackInfoSubmit(gender, birth, area);
        requestUpdateUserInfo(nickname, gender, birth, area, text);
    }

    /**
     * Normal mode sends the URL at once and, on success, refreshes listeners and deletes the local
     * crop file. Force mode stores it in pendingAvatarUrl and shows the uploaded preview, or the
     * default drawable when no preview URL exists.
     */
    private void applyAvatar(String avatar) {
        if (avatar == null) return;
        if (!forceMode) {
            viewModel.updateAvatar(avatar).observe(this, data -> {
                if (data != null) {
                    ToastUtils.showShort("头像上传成功，请等待审核");
                    EventBus.getDefault().post(new UserRefreshEvent());
                    if (!TextUtils.isEmpty(cropImagePath) && new File(cropImagePath).exists()) {
                        FileUtils.deleteRecursively(cropImagePath);
                    }
                }
            });
        } else {
            pendingAvatarUrl = avatar;
            if (TextUtils.isEmpty(uploadedAvatarUrl)) {
                ImageLoader.with(this).load(Integer.valueOf(R.drawable.default_user_avatar)).into(userIcon);
            } else {
                ImageLoader.with(this).load(uploadedAvatarUrl).into(userIcon);
            }
        }
    }

    /**
     * Depends on forceMode already being set by onCreateView.
     */
    @Override
    protected int getContentLayoutId() {
        if (forceMode) {
            return R.layout.fragment_user_info_force;
        }
        return R.layout.fragment_user_info;
    }

    /**
     * Builds both pickers and removes a crop file left from an earlier run. initViews assigns
     * cropImagePath before calling this, so the check uses the real path.
     */
    @Override
    protected void initData() {
        AreaPickerHelper helper = new AreaPickerHelper(context);
        areaPicker = helper.getPicker();
        helper.setPickListener(this);

        DatePickerDialog dialog = new DatePickerDialog(context);
        birthdayPicker = dialog.getPicker();
        dialog.setListener(this);
        if (new File(cropImagePath).exists()) {
            new File(cropImagePath).delete();
        }
    }

    /**
     * Order matters: paths first, then pickers in initData, then refreshUserInfo, which needs
     * birthdayPicker. Normal mode fetches the profile. Force mode attaches watchers that log the
     * first nickname and signature edit and keep the character counter current.
     */
    @Override
    protected void initViews() {
        tempAvatarPath = AvatarHelper.getAvatarDir(Environment.getExternalStorageDirectory().getAbsolutePath()) + "temp_avatar.jpg";
        avatarFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/avatar.jpg";
        cropImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/user_crop_img.jpg";
        initData();
        refreshUserInfo();
        if (!forceMode) {
            observeProfile();
        } else {
            nickName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!nicknameEdited) {
                        trackClick("name");
                        nicknameEdited = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            updateSignatureCount();
            signatureTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!signatureEdited) {
                        trackClick("Introduction");
                        signatureEdited = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSignatureCount();
                }
            });
        }
        // EventBus throws when a subscriber registers twice, so registration is skipped if this
        // instance is already registered. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        trackPageView();
    }

    public void trackPageView() {
        new LogEvent.EventBuilder("pageview")
                .page("me")
                .section("information")
                .status(forceMode ? "1" : "0")
                .send();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
    }

    /**
     * Results are accepted only with RESULT_OK, apart from the crop error code handled at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // System crop result: the image comes from the returned data URI, or else from
            // cropOutputUri. Either way it is re-encoded as PNG at cropImagePath and uploaded with
            // this fragment as listener.
            if (requestCode == REQUEST_CROP) {
                if (data != null) {
                    if (data.getData() != null) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
                            String path = saveBitmapAndGetPath(cropImagePath, bitmap);
                            if (path != null && new File(path).exists()) {
                                UploadPaths.uploadProfile(path, this);
                            } else {
                                ToastUtils.showShort("图片裁剪失败，请重新上传");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (cropOutputUri != null) {
                                Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(cropOutputUri));
                                String path = saveBitmapAndGetPath(cropImagePath, bitmap);
                                if (path != null && new File(path).exists()) {
                                    UploadPaths.uploadProfile(path, this);
                                }

                            } else {
                                ToastUtils.showShort("图片裁剪失败，请重新上传");
                            }
                        } catch (FileNotFoundException e) {
                            ToastUtils.showShort("图片裁剪失败，请重新上传");
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                if (data == null) {
                    return;
                }

                ArrayList<MediaEntryItem> entryItems = (ArrayList<MediaEntryItem>) data.getSerializableExtra("extra_result_items");
                if (entryItems == null) {
                    return;
                }
                if (GifSizeDecoder.isValidGifFile(entryItems.get(0).getMediaLocalPath())) {
                    ToastUtils.showShort("不支持的图片类型");
                    return;
                }
                if (TextUtils.isEmpty(entryItems.get(0).getMediaLocalPath())) {
                    ToastUtils.showShort("图片路径异常，请重新选择");
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Uri iconUri = IntentUriUtils.toContentUri(context, new File(entryItems.get(0).getMediaLocalPath()));
                    File publicPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    startUCrop(iconUri, Uri.fromFile(new File(publicPictures, USER_ICON_FILE_NAME)));
                } else {
                    ToastUtils.showShort("手机系统过低");
                }
            } else if (requestCode == 69) {
                // result of the crop screen started by startUCrop
                handleCropResult(data);
            }
        } else if (resultCode == 96) {
            // the crop screen reported an error
            ToastUtils.showShort("图片路径异常，请重新尝试");
        }
    }

    /**
     * Crop destination chosen in startCropIntent. The REQUEST_CROP branch reads it when the result
     * carries no data URI.
     */
    private Uri cropOutputUri;

    @OnClick({R.id.user_info_avatarLayout, R.id.user_info_usage, R.id.user_info_nicknameLayout, R.id.user_info_genderLayout, R.id.user_info_birthdayLayout,
            R.id.user_info_areaLayout, R.id.user_info_signatureLayout, R.id.user_info_submitButton, R.id.setting_logoutButton})
    @Optional
    public void onClick(View view) {
        final UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();
        switch (view.getId()) {

            case R.id.user_info_submitButton:
                submitForm();
                trackClick("save");
                break;

            case R.id.user_info_avatarLayout:
                onAvatarClick();
                trackClick("avatar");
                break;

            case R.id.user_info_nicknameLayout:
                UserInfoEditFragment.start(getContext(), 1, nickName.getText().toString());
                trackClick("name");
                break;

            case R.id.user_info_genderLayout:
                showGenderDialog();
                trackClick("gender");
                break;

            case R.id.user_info_areaLayout:
                areaPicker.l();
                trackClick("area");
                break;

            case R.id.user_info_birthdayLayout:
                birthdayPicker.l();
                trackClick("birthday");
                break;

            case R.id.user_info_signatureLayout:
                UserInfoEditFragment.start(getContext(), 4, userInfo == null ? "" : userInfo.signature);
                trackClick("introduction");
                break;

            case R.id.user_info_usage:
                trackUsageClick();
                GameTimeRecorder.startUsageRecording(getContext(), "page_information_edit");
                break;

            case R.id.setting_logoutButton:
                // Logout is refused while the profile fetch is pending. Otherwise a confirmation
                // dialog logs out and closes the host.
                if (profileLoading) {
                    ToastUtils.showShort("更新信息中，请稍后重试");
                    return;
                }
                CommonDialogs.showSimpleInteractiveDialog(getActivity(),
                        "退出登录",
                        "确认退出账号吗？",
                        "退出",
                        new DialogListenerAdapter() {
                            @Override
                            public void onOkClick(Dialog dialog) {
                                UserInfoController.getInstance().logout();
                                ToastUtils.showShort("退出成功");
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                break;
        }
    }

    /**
     * getArguments() must be non-null here. newInstance always supplies a Bundle.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        forceMode = getArguments().getBoolean(FORCE_MODE_KEY);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Unregisters from EventBus first. If force mode ends while the profile still has no nickname,
     * the account is logged out.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (shouldLogoutOnExit()) {
            ToastUtils.showShort("未设置昵称，自动退出登录");
            UserInfoController.getInstance().logout();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UserRefreshEvent event) {
        refreshUserInfo();
    }


    /**
     * 拷贝哔哔id,并toast提示
     */
    @OnLongClick(R.id.user_bibi_id)
    @Optional
    public void onLongClick(View v) {
        // Copies the uid as text only when a profile exists, using the application context for the
        // clipboard.
        final UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();
        switch (v.getId()) {
            case R.id.user_bibi_id:
                if (userInfo != null) {
                    ClipboardHelper
                            .getClipboardManager(TalkApp.getContext())
                            .setPrimaryClip(ClipData.newPlainText("bibiID", userInfo.uid + ""));
                    ToastUtils.showShort("哔哔ID已复制");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The toolbar home button finishes the activity directly, bypassing the default-info
     * submission in onBackPressed. The onDestroy logout check still runs.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true to consume the back press while the default info is submitted. The activity
     * then finishes from the observer in requestUpdateUserInfo. Otherwise it returns false and
     * back proceeds normally.
     */
    @Override
    public boolean onBackPressed() {
        if (forceMode) {
            trackClick("back");
        }
        if (shouldLogoutOnExit()) {
            submitOnBack = true;
            submitDefaultInfo();
            return true;
        }
        return false;
    }

    /**
     * The view model is scoped to this fragment, as is the one used in observeProfile.
     */
    @Override
    protected UpdateUserInfoViewModel createViewModel() {
        return ViewModelProviders.of(this).get(UpdateUserInfoViewModel.class);
    }

    @Override
    protected void onDataChanged(Object data) {
    }

    /**
     * Updates the label. In normal mode it also logs the area and sends the picked value to the
     * server through the view model, toasting on a non-null result.
     */
    @Override
    public void onPick(String city) {
        if (areaTextView != null) {
            areaTextView.setText(city);
            if (!forceMode) {
                trackInfoSubmit(null, null, city);
                final LiveData<AccountBean> resultLiveData = viewModel.updateNickname(city);
                resultLiveData.observe(UserInfoFragment.this, new Observer<AccountBean>() {
                    @Override
                    public void onChanged(AccountBean data) {
                        if (data != null) {
                            ToastUtils.showShort("修改地区成功");
                        }
                    }
                });
            }
        }
    }

    /**
     * Any UserStateEvent closes the host activity.
     */
    @Subscribe
    public void onEvent(UserStateEvent event) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Static, so one crop path is shared by every instance. It holds "" until initViews assigns it
     * under external storage.
     */
    private static String cropImagePath = "";

    /**
     * Sets PNG output at quality 100, hides the bottom controls and keeps the crop frame fixed
     * rather than free-form.
     */
    private UCrop configureCrop(@NonNull UCrop basisConfig) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        return basisConfig.withOptions(options);
    }

    /**
     * The title is set here rather than in initViews.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        updateTitle();
    }

    /**
     * Click event tagged with status "1" in force mode and "0" otherwise, like the page view and
     * info events.
     */
    public void trackClick(String action) {
        new LogEvent.EventBuilder("click")
                .page("me")
                .section("information")
                .button(action)
                .status(forceMode ? "1" : "0")
                .send();
    }

    /**
     * Fixes a 1:1 aspect ratio. UCrop returns its result to this fragment's onActivityResult.
     */
    private void startUCrop(@NonNull Uri uri, Uri cropUri) {
        UCrop basisConfig = UCrop.of(uri, cropUri)
                .withAspectRatio(1.0F, 1.0F);
        configureCrop(basisConfig);
        basisConfig.start(context, this);
    }

    /**
     * Deletes any existing file at path, then writes the bitmap as PNG at quality 100. It returns
     * the absolute path, or null when the write throws an IOException, and callers check for that.
     */
    public String saveBitmapAndGetPath(String path, Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        if (new File(path).exists()) {
            FileUtils.deleteRecursively(path);
        }
        File file = new File(path);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void startCropIntent(Uri uri, Uri cropUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_X);
        intent.putExtra("outputY", OUTPUT_Y);
        if (!StorageUtils.isExternalStorageMounted()) {
            ToastUtils.showShort(R.string.rpp_hint_err_no_sdcard);
            return;
        }
        cropOutputUri = cropUri;
        intent.putExtra("output", cropOutputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        IntentUriUtils.grantUriPermissionToApps(getContext(), intent, uri);
        IntentUriUtils.grantUriPermissionToApps(getContext(), intent, cropUri);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Receives one callback per requested permission. A denial shows a toast only when a rationale
     * may still be shown, so a permanent denial produces no message.
     */
    private Consumer<Permission> permissionCallback = result -> {
        if (result.granted) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(result.name)) {
                readStorageGranted = true;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(result.name)) {
                writeStorageGranted = true;
            }
            if (readStorageGranted && writeStorageGranted) {
                pickAvatar();
            }
        } else {
            if (result.shouldShowRequestPermissionRationale) {
                ToastUtils.showShort("权限获取失败，无法设置图片");
            }
        }
    };

    /**
     * Generic event with the same page, section and status as the other events. values is attached
     * as the primary value only when non-empty.
     */
    private void trackEvent(String action, String values) {
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("event")
                .page("me")
                .section("information")
                .action(action)
                .status(forceMode ? "1" : "0");
        if (!TextUtils.isEmpty(values)) {
            builder.primaryValue(values);
        }
        builder.send();
    }


    @Override
    public void onProgress(String tag, long current, long total) {
    }

    /**
     * Ignored once the fragment is detached or has no activity. Otherwise the preview URL is kept
     * for force-mode display and the final URL goes to applyAvatar.
     */
    @Override
    public void onComplete(String previewUrl, String avatarUrl, long totalTime) {
        if (isDetached() || getActivity() == null) {
            return;
        }
        uploadedAvatarUrl = previewUrl;
        applyAvatar(avatarUrl);
    }

    @Override
    public void onError(String tag, Exception exception) {
        if (isDetached() || getActivity() == null) {
            return;
        }
        ToastUtils.showShort("图片上传失败，请重试");
    }

    /**
     * Reads UCrop's output URI, saves the decoded image as PNG at cropImagePath and uploads it. A
     * null output URI is ignored without a message.
     */
    private void handleCropResult(@NonNull Intent result) {
        if (result != null) {
            final Uri resultUri = UCrop.getOutput(result);
            if (resultUri != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), resultUri);
                    String path = saveBitmapAndGetPath(cropImagePath, bitmap);
                    if (path != null && new File(path).exists()) {
                        UploadPaths.uploadProfile(path, this);
                    } else {
                        ToastUtils.showShort("图片裁剪失败，请重新上传");
                    }
                } catch (IOException e) {
                    ToastUtils.showShort("图片裁剪失败，请重新上传");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Nothing is logged when all three values are empty. Each non-empty value fills its own slot;
     * for example, onPick passes (null, null, city), so only the tertiary value is set.
     */
    private void trackInfoSubmit(String gender, String birth, String area) {
        if (TextUtils.isEmpty(gender) && TextUtils.isEmpty(birth) && TextUtils.isEmpty(area)) {
            return;
        }
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("event")
                .page("me")
                .section("information")
                .action("info_submit")
                .status(forceMode ? "1" : "0");
        if (!TextUtils.isEmpty(gender)) {
            builder.primaryValue(gender);
        }
        if (!TextUtils.isEmpty(birth)) {
            builder.secondaryValue(birth);
        }
        if (!TextUtils.isEmpty(area)) {
            builder.tertiaryValue(area);
        }
        builder.send();
    }


    /**
     * pendingAvatarUrl is sent with the form. It is null unless a force-mode upload completed.
     */
    private void requestUpdateUserInfo(String nickname, String gender, String birth, String area, String text) {
        final LiveData<Object> resultLiveData = viewModel.updateUserInfo(pendingAvatarUrl, nickname, gender, birth, area, text);
        if (!resultLiveData.hasActiveObservers()) {
            resultLiveData.observe(UserInfoFragment.this, new Observer<Object>() {
                @Override
                public void onChanged(Object data) {
                    // An AccountBean means the server answered. In force mode the nickname audit
                    // is checked before the signature audit. A rejected user submission falls back
                    // once to submitDefaultInfo, while a rejected default submission only shows a
                    // toast, so there is at most one automatic retry.
                    if (data instanceof AccountBean) {
                        if (forceMode) {
                            if (AuditState.forValue(((AccountBean) data).nicknameState) == AuditState.REJECT) {
                                if (defaultInfoSubmit) {
                                    trackEvent("default_info_submit_fail", "audit_fail_nickname");
                                    ToastUtils.showShort("昵称审核不通过，提交失败");
                                } else {
                                    trackEvent("info_submit_fail", "audit_fail_nickname");
                                    submitDefaultInfo();
                                }
                                if (submitOnBack) {
                                    finishActivity();
                                }
                                return;
                            } else if (AuditState.forValue(((AccountBean) data).signatureState) == AuditState.REJECT) {
                                if (defaultInfoSubmit) {
                                    trackEvent("default_info_submit_fail", "audit_fail_signature");
                                    ToastUtils.showShort("个性签名审核不通过，提交失败");
                                } else {
                                    trackEvent("info_submit_fail", "audit_fail_signature");
                                    submitDefaultInfo();
                                }
                                if (submitOnBack) {
                                    finishActivity();
                                }
                                return;
                            }
                            // Accepted force-mode submissions announce login success and log
                            // success under the event name for the kind of submission.
                            EventBus.getDefault().post(new LoginSuccessEvent());
                            if (!defaultInfoSubmit) {
                                AccountLogger.logPageAction("success");
                                trackEvent("info_submit_success", null);
                            } else {
                                trackEvent("default_info_submit_success", null);
                            }
                            nicknameEdited = true;
                            signatureEdited = true;
                        }

                        // Any accepted submission refreshes listeners and closes the host. The
                        // toast is skipped when back press started the submission.
                        if (!submitOnBack) ToastUtils.showShort("已提交");
                        EventBus.getDefault().post(new UserRefreshEvent());
                        getBaseActivity().finish();
                    } else {
                        // Any other result is a failure. A BaseException contributes its message
                        // to the event and the toast. Only force mode reacts; normal mode shows
                        // nothing.
                        String msg;
                        String action;
                        if (data instanceof BaseException) {
                            String msgDetail = ((BaseException) data).getMessage();
                            msg = "server_exception: " + msgDetail;
                            action = msgDetail;
                        } else {
                            msg = "server_exception";
                            action = "";
                        }
                        if (forceMode) {
                            if (defaultInfoSubmit) {
                                trackEvent("default_info_submit_fail", msg);
                                if (!TextUtils.isEmpty(action)) {
                                    ToastUtils.showShort("操作失败: " + action);
                                }
                            } else {
                                AccountLogger.logPageAction("fail");
                                trackEvent("info_submit_fail", msg);
                                submitDefaultInfo();
                            }
                            if (submitOnBack) {
                                finishActivity();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Future dates are rejected with a toast. A date equal to the displayed text is ignored, so an
     * unchanged selection sends no request. Normal mode logs the new birthday and sends it at once
     * through the view model.
     */
    @Override
    public void onTimeSelect(Date date) {
        if (birthdayTextView != null) {
            if (date.getTime() > System.currentTimeMillis()) {
                ToastUtils.showShort("日期不正确");
                return;
            }
            if (TimeUtils.formatDate(date).equals(birthdayTextView.getText().toString())) {
                return;
            }
            birthdayTextView.setText(TimeUtils.formatDate(date));
            if (!forceMode) {
                String birthDay = TimeUtils.formatDate(date);
                trackInfoSubmit(null, birthDay, null);
                final LiveData<AccountBean> resultLiveData = viewModel.updateSignature(birthDay);
                resultLiveData.observe(UserInfoFragment.this, new Observer<AccountBean>() {
                    @Override
                    public void onChanged(AccountBean data) {
                        if (data != null) {
                            ToastUtils.showShort("修改生日成功");
                        }
                    }
                });
            }
        }
    }
}
