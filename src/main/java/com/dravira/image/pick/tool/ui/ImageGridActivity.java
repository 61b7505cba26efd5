/*
 * Media picker screen that loads local images, or images and videos, on a background pool, shows
 * them in a grid with a folder switcher, and returns the chosen items to the caller. Selection
 * state lives in the shared MediaPicker instance, which this screen clears in onCreate and
 * releases in onDestroy. Loading starts in onCreate when storage permission is already held, or
 * after a granted storage permission result. Single-select taps return at once; multi-select taps
 * and the preview button open ImagePreviewActivity with request 1003, and a camera shot returns
 * with request 1001. Results go back as "extra_result_items" and "extra_compress".
 */
package com.dravira.image.pick.tool.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.module.videobox.thread.AsyncPool;
import com.dravira.earlyaccess.support2.PermissionUtils;
import com.dravira.image.pick.tool.MediaPicker;
import com.dravira.image.pick.tool.MediaUtils;
import com.dravira.image.pick.tool.adapter.FolderAdapter;
import com.dravira.image.pick.tool.adapter.ImageAdapter;
import com.dravira.image.pick.tool.adapter.ImageAdapter.OnImageItemClickListener;
import com.dravira.image.pick.tool.bean.MediaFolder;
import com.dravira.image.pick.tool.callback.MediaLoadCallback;
import com.dravira.image.pick.tool.task.ImageAndVideoLoadTask;
import com.dravira.image.pick.tool.task.ImageLoadTask;
import com.dravira.image.pick.tool.view.FolderPopup;
import com.dravira.image.pick.tool.view.FolderPopup.PopupDismissListener;
import com.dravira.image.pick.tool.view.SuperCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择页面
 */
public class ImageGridActivity extends BaseActivity implements MediaLoadCallback,
        View.OnClickListener, OnImageItemClickListener, PopupDismissListener,
        CompoundButton.OnCheckedChangeListener {
    public static final int REQUEST_PERMISSION_STORAGE = 0x1;
    public static final int REQUEST_PERMISSION_CAMERA = 0x2;
    private static final String TAG = ImageGridActivity.class.getSimpleName();
    private boolean multiMode = false;//是否多选
    /**
     * Read from the "limit" extra, default 9, and passed to ImageAdapter and to the preview screen
     * as "pickLimit".
     */
    private int limit;//选多选的时候,限制可选择的个数
    private ImageAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private FolderPopup folderPopup;  // 弹出的文件夹popup
    private List<MediaFolder> folders;
    private GridView gridView;
    private View footerBar;
    private View topBar;
    private TextView sendButton;
    private TextView previewButton;
    private SuperCheckBox originCheckBox; // 是否选择原图
    private TextView dirButton;  // 文件夹切换按钮
    /**
     * Set from the "SELECT_EMOTICON" extra; when true, the original-image box and the preview
     * button are hidden and the send button uses confirm wording.
     */
    private boolean selectEmoticon = false;//是否是选择表情
    /**
     * Chosen in takePhoto before the camera launch or the permission request, then reused by the
     * permission callback and by returnCapturedImage after request 1001.
     */
    private String cameraImagePath;

    /**
     * Index into folders of the folder shown in the grid; loadMediaSuccess reads it, so a reload
     * keeps the chosen folder, and the popup updates it on each pick.
     */
    private int currentFolderIndex = 0;


    private boolean showCamera;
    private boolean showGif;
    private boolean showVideo;
    private MediaPicker pickerManager;


    private void updateSendButton(int selected) {
        // With a count above 0, the send label includes the picker's selected count and both send
        // and preview are enabled; at 0, both are disabled and the label has no count.
        if (selected > 0) {
            sendButton.setText(getString(selectEmoticon ? R.string.select_confirm_send : R.string.select_complete_send, pickerManager.getSelectedCount()));
            sendButton.setEnabled(true);
            previewButton.setEnabled(true);
        } else {
            sendButton.setText(getString(selectEmoticon ? R.string.confirm : R.string.send));
            sendButton.setEnabled(false);
            previewButton.setEnabled(false);
        }
    }

    /**
     * 初始化弹出的PopupWindow列表
     */
    private void initFolderPopup() {
        // A new popup is built on every folder-button click and reads topBar's current height for
        // its offset.
        folderPopup = new FolderPopup(this, folderAdapter);
        folderPopup.setPopDismissListener(this);
        folderPopup.setOnItemClickListener((parent, view, position, id) -> {
            dirButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_pull_down), null);
            folderAdapter.setSelectedPosition(position);
            // The folder index goes to the adapter, the shared picker and currentFolderIndex, so
            // all three agree on which folder is shown.
            pickerManager.setCurrentFolderIndex(position);
            folderPopup.dismiss();
            MediaFolder folder = (MediaFolder) parent.getAdapter().getItem(position);
            currentFolderIndex = position;
            if (folder != null) {
                imageAdapter.setData(folder.images);
                // With video mode on, a folder whose name is the literal "全部图片" is renamed in
                // place to "图片和视频"; the change stays on that MediaFolder object, so it also shows
                // on later picks.
                if (showVideo && "全部图片".equals(folder.name)) {
                    folder.name = "图片和视频";
                }
                dirButton.setText(folder.name);
            }
            //滑动到最初始位置
            gridView.smoothScrollToPosition(0);
        });
        folderPopup.setTopBarHeight(topBar.getHeight());
    }

    private void returnSelectedItems() {
        Intent intent = new Intent();
        // extra_compress carries isSelectable, the inverse of the original-image checkbox, so a
        // checked box sends false.
        intent.putExtra("extra_result_items", pickerManager.getSelectedItems());
        intent.putExtra("extra_compress", pickerManager.isSelectable());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 如果有了选中的数据,就返回
     */
    private void returnIfAnySelected() {
        if (pickerManager.getSelectedCount() > 0) {
            returnSelectedItems();
        }
    }

    /**
     * 返回刚刚拍摄的图片
     */
    private void returnCapturedImage() {
        // The new photo is scanned first so the system media index can list it; then the selection
        // is replaced with just this one item at position 0.
        MediaUtils.scanMediaFile(this, cameraImagePath);
        MediaEntryItem imagePickItem = new MediaEntryItem();
        imagePickItem.setMediaLocalPath(cameraImagePath);
        pickerManager.clearSelected();
        pickerManager.updateSelection(0, imagePickItem, true);

        Intent intent = new Intent();
        intent.putExtra("extra_result_items", pickerManager.getSelectedItems());
        intent.putExtra("extra_compress", pickerManager.isSelectable());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 加载所有的图片
     */
    private void loadMedia() {
        Runnable runnable;
        // Video mode uses the merged image-and-video task, which never filters GIFs; otherwise
        // GIFs are excluded when showGif is false.
        if (showVideo) {
            //支持视频
            runnable = new ImageAndVideoLoadTask(getBaseContext(), this);
        } else {
            runnable = new ImageLoadTask(this, !showGif, this);
        }
        AsyncPool.getInstance().execute(runnable);


    }

    //加载所有的图片回调
    @Override
    public void loadMediaSuccess(final List<MediaFolder> folders) {
        //因为ImageLoadTask是新创建的线程去获取数据  所以该方法是在子线程里  所以要转到主线程里执行
        runOnUiThread(() -> {
            //为了防止出年现生命周期问题
            if (ImageGridActivity.this.isDestroyed() || ImageGridActivity.this.isFinishing()) {
                return;
            }
            // An empty result changes nothing, so on a first load folders stays null and the
            // folder button shows its no-media toast.
            if (!folders.isEmpty()) {
                ImageGridActivity.this.folders = folders;
                pickerManager.setFolders(folders);
                if (folders.size() == 0) {
                    imageAdapter.setData((ArrayList<MediaEntryItem>) null);
                } else {
                    // currentFolderIndex is 0 on a first load, which after MediaFolderGrouper's
                    // count sort is the largest folder.
                    imageAdapter.setData(folders.get(currentFolderIndex).images);
                }
                imageAdapter.setOnImageItemClickListener(this);
                gridView.setAdapter(imageAdapter);
                folderAdapter.setData(folders);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 1003: the preview screen finished with RESULT_OK, and the picker returns only
                // when at least one item is selected.
                case 1003:
                    returnIfAnySelected();
                    break;  // 图片预览编辑后返回
                // 1001: the camera returned, so the photo at cameraImagePath becomes the only
                // result.
                case 1001:
                    returnCapturedImage();
                    break;   // 调用相机拍照后返回
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_origin) { // 是否使用原图

            // The checkbox and isSelectable are kept inverted: checking the box sets isSelectable
            // to false.
            pickerManager.setSelectable(!isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) { // 确定按钮
            returnSelectedItems();
        } else if (id == R.id.btn_dir) {  // 选择所在文件夹
            // folders stays null until a non-empty load result arrives.
            if (folders == null) {
                ToastUtils.showShort("您的手机没有图片和视频");
                return;
            }
            initFolderPopup();
            folderAdapter.setData(folders);
            if (folderPopup.isShowing()) {
                folderPopup.dismiss();
            } else {
                folderPopup.showAtLocation(topBar, Gravity.NO_GRAVITY, 0, 0);
                //定位当前选中的条目
                int index = folderAdapter.getSelectedPosition();
                // The popup is positioned one row above the selected folder, e.g. selection 3
                // gives 2; 0 stays 0, so the index never goes negative.
                index = (index == 0) ? index : index - 1;
                folderPopup.setSelectedPosition(index);
                dirButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_pull_up), null);
            }
        } else if (id == R.id.btn_preview) { // 预览按钮
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            // Preview from this button starts at index 0 and is given only the selected items.
            intent.putExtra("selected_image_position", 0);
            intent.putExtra("extra_image_items", pickerManager.getSelectedItems());
            startActivityForResult(intent, 1003);
        } else if (id == R.id.tv_cancel) { // 取消按钮
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        pickerManager = MediaPicker.getInstance();
        // The selection is cleared before anything reads the picker, so an earlier selection held
        // by the shared instance is not shown.
        pickerManager.clearSelected();
        Intent intent = getIntent();
        multiMode = intent.getBooleanExtra("multiMode", false);
        limit = intent.getIntExtra("limit", 9);
        showCamera = intent.getBooleanExtra("showCamera", false);
        // When the extras are missing, video and GIF display default to on and the camera to off.
        showVideo = intent.getBooleanExtra("showVideo", true);

        showGif = intent.getBooleanExtra("showGif", true);
        selectEmoticon = intent.getBooleanExtra("SELECT_EMOTICON", false);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.btn_ok);
        sendButton.setOnClickListener(this);
        dirButton = (TextView) findViewById(R.id.btn_dir);
        dirButton.setOnClickListener(this);
        previewButton = (TextView) findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridview);


        footerBar = findViewById(R.id.footer_bar);
        topBar = findViewById(R.id.top_bar);

        originCheckBox = (SuperCheckBox) findViewById(R.id.cb_origin);
        originCheckBox.setOnCheckedChangeListener(this);
        // The box shows the inverse of isSelectable, matching onCheckedChanged.
        originCheckBox.setChecked(!pickerManager.isSelectable());
        if (multiMode) {
            sendButton.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }

        imageAdapter = new ImageAdapter(this, showCamera, showGif, multiMode, limit);
        folderAdapter = new FolderAdapter(this, null, showVideo);

        // Without storage permission nothing loads here; loading then waits for a granted
        // REQUEST_PERMISSION_STORAGE result.
        if (PermissionUtils.hasStoragePermissions(this)) {
            loadMedia();
        }

        if (selectEmoticon) {
            originCheckBox.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
            updateSendButton(0);
        }


        // Matches the label given to the all-media folder when it is picked in the popup with
        // video mode on.
        if (showVideo) {
            dirButton.setText("图片和视频");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared picker instance when this screen goes away.
        pickerManager.clearInstance();
    }

    @Override
    public void onImageItemClick(View view, MediaEntryItem imagePickItem, int position) {
        // 根据是否有相机按钮确定位置
        position = showCamera ? position - 1 : position;
        // The position has already been shifted by one when a camera cell leads the grid, so cell
        // 5 maps to image 4; a null current-folder list ends the tap.
        if (pickerManager.getCurrentFolderImages() == null) {
            return;
        }
        if (multiMode) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("selected_image_position", position);
            intent.putExtra("SELECT_EMOTICON", selectEmoticon);
            intent.putExtra("pickLimit", limit);
            startActivityForResult(intent, 1003);  // 如果是多选，点击图片进入预览界面
        } else {
            // updateSelection receives the shifted position and the item taken from the picker's
            // current folder list, not from the adapter.
            pickerManager.updateSelection(position, pickerManager.getCurrentFolderImages().get(position), true);
            returnSelectedItems();  // 单选点击图片直接返回
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // 0 is PackageManager.PERMISSION_GRANTED, and only the first result is checked.
            if (grantResults.length > 0 && grantResults[0] == 0) { //同意了权限
                loadMedia();
            } else {
                AppUtils.showToast("权限被禁止，无法选择本地图片");
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                // Launches the camera with the path takePhoto already chose.
                MediaUtils.startCamera(ImageGridActivity.this, cameraImagePath, 1001);
            } else {
                AppUtils.showToast("权限被禁止，无法拍照");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adapters and counts are refreshed from the shared picker whenever the screen returns,
        // such as after the preview opened with request 1003.
        imageAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();

        updatePickStatus();
    }

    @Override
    public void popDismiss() {
        if (dirButton != null) {
            dirButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_pull_down), null);
        }
    }

    /**
     * 启动系统相机
     */
    public void takePhoto() {
        // The path is fixed before the permission check, so the permission callback and
        // returnCapturedImage use the same file.
        cameraImagePath = MediaUtils.getCameraPhotoPath();
        // The runtime camera permission is checked only on Android 6.0 and later; older versions
        // launch the camera directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int status = ContextCompat.checkSelfPermission(this.getApplication(), Manifest.permission.CAMERA);
            if (status != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_PERMISSION_CAMERA
                );
            } else {
                MediaUtils.startCamera(this, cameraImagePath, 1001);
            }
        } else {
            MediaUtils.startCamera(this, cameraImagePath, 1001);
        }
    }

    // 更新图片选择数量
    public void updatePickStatus() {
        updateSendButton(pickerManager.getSelectedCount());
        previewButton.setText(getResources().getString(R.string.preview_count, pickerManager.getSelectedCount()));
        imageAdapter.notifyDataSetChanged();
        // Re-syncs the original-image box with isSelectable in case it changed while another
        // screen was in front.
        originCheckBox.setChecked(!pickerManager.isSelectable());
    }


}
