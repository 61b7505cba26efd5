/*
 * Screen where the user manages added emoticons: a four-column grid loaded from the view model, an
 * add tile that opens the image picker once storage permissions are held, and an organize menu
 * that hands editing to EmoticonEditHelper. Picked images come back through onActivityResult. They
 * are compressed and uploaded on a worker thread, then saved to the user's list by an EmoticonApi
 * request through MtopClient, with progress shown in a loading dialog driven by the view model's
 * state. EmoticonEditHelper is only built after the first successful fetch, so before that the
 * menu and tile selection do nothing.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import lib.rx.permissions.Permission;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.adapter.CustomEmoticonAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.UploadEmoticon;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.ThreadHelper;
import com.dravira.earlyaccess.fragment.BaseDataFragment;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.PermissionUtils;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;
import com.dravira.earlyaccess.widget.LoadingDialog2;
import com.dravira.image.pick.tool.ImagePicker;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CustomEmoticonFragment extends BaseDataFragment<EmoticonViewModel> {
    private EmoticonEditHelper editHelper;
    @BindView(R.id.customList)
    RecyclerView mCustomList;
    @BindView(R.id.editEmotionLayout)
    LinearLayout mToolLayout;
    private CustomEmoticonAdapter adapter;
    private static final String TAG = "CustomEmoticon";
    private MenuItem organizeItem;
    private static final int REQUEST_CODE_PICK = 100;
    private LoadingDialog2 loadingDialog;

    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set by permissionCallback and never reset, so a grant from an earlier request still counts
     * when the other permission arrives later.
     */
    private boolean readGranted;
    private boolean writeGranted;
    /**
     * Runs once per permission result. The picker opens only after read and write have both come
     * back with granted set. When shouldShowRequestPermissionRationale is set instead, a toast is
     * shown.
     */
    private Consumer<Permission> permissionCallback = permission -> {
        if (permission.granted) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission.name)) {
                readGranted = true;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
                writeGranted = true;
            }
            if (readGranted && writeGranted) {
                openImagePicker();
            }
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtils.showShort("权限获取失败，无法发送文件");
        }
    };


    @Override
    protected EmoticonViewModel createViewModel() {
        return ViewModelProviders.of(this).get(EmoticonViewModel.class);
    }

    private void requestPickPermission() {
        BaseActivity activity = (BaseActivity) context;
        // When both permissions are already held the picker opens at once. Otherwise the host
        // BaseActivity asks, and permissionCallback decides.
        if (PermissionUtils.hasPermissions(permissions)) {
            openImagePicker();
        } else {
            activity.requestPermissions(permissionCallback, permissions);
        }
    }

    private void openImagePicker() {
        // Allows up to nine images, with no camera or video entries, in emoticon selection mode.
        // The result returns to onActivityResult under REQUEST_CODE_PICK.
        Intent intent = ImagePicker.picker()
                .showCamera(false)
                .showVideo(false)
                .enableMultiMode(9)
                .selectEmoticon(true)
                .buildPickIntent(getActivity());
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }


    @Override
    protected void initViews() {
        getBaseActivity().getSupportActionBar().setTitle("添加的表情");

        setHasOptionsMenu(true);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        adapter = new CustomEmoticonAdapter(false, false);
        mCustomList.setLayoutManager(manager);
        mCustomList.setAdapter(adapter);
        mCustomList.setItemAnimator(null);
        // 添加假数据
        adapter.addData(CustomEmoticon.fakeAdd());
        Context ctx = getContext();
        // A click on the add tile requests permissions. Every click also goes to editHelper, whose
        // toggleChecked ignores it unless editing is on.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (adapter.getItem(position).isAdd()) {
                requestPickPermission();
            }
            if (editHelper != null) {
                editHelper.toggleChecked(position);
            }
        });
        GridDividerItemDecoration decoration = new GridDividerItemDecoration.Builder(ctx)
                .setDividerSizes(2)
                .setColor(R.color.divider_color_ddd)
                .setIncludeTopEdge(true)
                .setIncludeBottomEdge(true)
                .build();
        mCustomList.addItemDecoration(decoration);

        viewModel.getStateLiveData().observe(this, this::updateLoading);
    }

    private void updateLoading(@NonNull LoadingBean loading) {
        // The dialog is made on the first shown state and only updated by later shown states. A
        // hidden state drops it, so the next shown state builds a new one.
        if (loading.isShown()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog2(context);
                loadingDialog.setMessage(loading.getMessage());
                loadingDialog.show();
            } else {
                loadingDialog.setMessage(loading.getMessage());
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    protected void initData() {
        showState(new LoadingBean());
        // The helper is created here, after the view exists, because it binds to the fragment's
        // view. With null content it stays null.
        Disposable disposable = viewModel.fetchUserEmoticons().subscribe(result -> {
            if (result.content != null) {
                adapter.setEmoticons(true, true, result.content);
                editHelper = new EmoticonEditHelper(this, adapter);
            }
            showContentView();
        }, throwable -> {
            // onDataChanged here shows the content view before the base class handles the null.
            onDataChanged(null);
            AppLog.logError(TAG, "fetchError", throwable);
        });
        viewModel.addDisposable(disposable);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_custom_emoticon;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK) {
            if (data != null) {
                // The picker returns its selection as a serializable list under this key. A
                // missing list ends here without starting an upload.
                ArrayList<MediaEntryItem> items = (ArrayList<MediaEntryItem>) data.getSerializableExtra("extra_result_items");
                if (items == null) {
                    return;
                }
                // 后台线程压缩及上传
                ThreadHelper.getWorkHandler().post(() -> uploadImages(items));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first leaves exactly one item, so getItem(0) is the organize entry.
        menu.clear();
        menu.add("整理");
        organizeItem = menu.getItem(0);
        organizeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        organizeItem.setOnMenuItemClickListener(item -> {
            if (editHelper != null) {
                editHelper.toggleEditing();
                // The title follows the helper's state: cancel while editing, organize otherwise.
                organizeItem.setTitle(editHelper.isEditing() ? "取消" : "整理");
            }
            return true;
        });
    }

    @Override
    public boolean onBackPressed() {
        // Every back press marks the result as needing an emoticon refresh, whether or not
        // anything changed.
        Intent intent = new Intent();
        intent.putExtra("UPDATE_EMOTICON", true);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        return super.onBackPressed();
    }

    @WorkerThread
    private void uploadImages(ArrayList<MediaEntryItem> items) {
        int size = items.size();
        // Shared by every item's callbacks. Each success or failure decrements it once, and
        // reaching zero hides the dialog.
        AtomicInteger countDown = new AtomicInteger(size);
        viewModel.updateState(true, "上传中 0/" + size);
        AppLog.logNotice("CustomEmoticon", "init countDown = [" + countDown + "]");
        for (MediaEntryItem entryItem : items) {
            // Compression runs here on the worker thread, one image at a time, before that image's
            // request chain is built.
            final UploadEmoticon emoticon = EmoticonImageCompressor.compressImage(entryItem.getMediaLocalPath());

            // 上传图片，成功后提交到mtop，保存到用户自己表情列表
            Disposable disposable = Observable.just(emoticon)
                    .flatMap(uploadEmoticon -> {
                        // Only this branch uploads. The value it emits last reaches the save step,
                        // which does not read it and builds its parameters from the compressed
                        // emoticon instead.
                        if (uploadEmoticon.needsUpload()) {
                            return EmoticonImageCompressor.uploadImage(uploadEmoticon.getPath());
                        }
                        // An item that needs no upload becomes an error carrying its URL as the
                        // message, so it goes to the failure handler and no save request is sent
                        // for it.
                        return Observable.error(new Exception(uploadEmoticon.getUrl()));
                    })
                    .lastOrError()
                    .flatMapObservable(url -> {
                        // 图片上传成功后，将表情加入到自己的表情中
                        return MtopClient.getService(EmoticonApi.class).uploadEmoticon(EmoticonImageCompressor.buildUploadParams(emoticon));
                    })
                    .compose(RxSchedulers.ioToMainTransformer())
                    .subscribe(response -> {
                        // Progress counts the item as done before the response is parsed.
                        updateProgress(countDown, size, true);
                        JSONObject data = response.getDataJsonObject();
                        AppLog.logNotice(TAG, "upload success:" + data);
                        Type type = new CustomEmoticonListToken(this).getType();
                        // An empty or missing result array only shows the duplicate toast.
                        // Otherwise the first entry is added to the grid.
                        List<CustomEmoticon> resultEmoticonList = MtopClient.getGson().fromJson(String.valueOf(data.optJSONArray("result")), type);
                        if (resultEmoticonList == null || resultEmoticonList.size() == 0) {
                            ToastUtils.showShort("包含已上传的表情，不再重复上传");
                        } else {
                            onUploadSuccess(resultEmoticonList.get(0), emoticon);
                            ChatAnalytics.reportExpressionCustomAdd("add_success");
                        }

                    }, throwable -> {
                        AppLog.logError(TAG, "upload failed", throwable);
                        // Only the last pending item shows the error as a toast. This is checked
                        // before updateProgress decrements the counter.
                        if (countDown.get() == 1) {
                            // 最后一张图片
                            ToastUtils.showShort(throwable.getLocalizedMessage());
                        }
                        deleteLocalFile(emoticon);
                        updateProgress(countDown, size, false);
                        ChatAnalytics.reportExpressionCustomAdd("add_fail");
                    });
            viewModel.addDisposable(disposable);
        }
    }

    private void deleteLocalFile(UploadEmoticon emoticon) {
        // Removes the local file only when isUploaded is set. Other items keep their file.
        if (emoticon != null && emoticon.isUploaded()) {
            FileUtils.deleteRecursively(emoticon.getPath());
        }
    }

    private void updateProgress(AtomicInteger countDown, int size, boolean success) {
        AppLog.logNotice(TAG, "decreaseAndCheck(): countDown = [" + countDown + "]");
        // With three items, the first completion gives 2 and the message 上传中 1 / 3, with the
        // dialog kept. The third gives 0 and hides it.
        if (countDown.decrementAndGet() == 0) {
            // 最后一张完成
            viewModel.updateState(false, formatProgress(countDown.get(), size));
        } else {
            viewModel.updateState(true, formatProgress(countDown.get(), size));
        }
    }

    private String formatProgress(int countDown, int size) {
        // Locale.CHINA fixes how String.format renders the numbers. The first number is how many
        // items have finished.
        return String.format(Locale.CHINA, "上传中 %d / %d", size - countDown, size);
    }

    private void onUploadSuccess(CustomEmoticon emoticon, UploadEmoticon uploadEmoticon) {
        deleteLocalFile(uploadEmoticon);
        // The saved entry keeps the compressed image's local path and is inserted at position 1,
        // so the tile at position 0 stays first.
        emoticon.localPath = uploadEmoticon.getPath();
        adapter.addData(1, emoticon);
    }

    @Override
    protected void onDataChanged(Object data) {
        showContentView();
        super.onDataChanged(data);
    }
}
