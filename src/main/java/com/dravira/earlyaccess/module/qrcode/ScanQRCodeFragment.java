/*
 * Scan-screen fragment. It builds a j object from the layout's surface, viewfinder and torch views
 * and forwards the fragment's pause, resume and destroy callbacks to it. An album button opens an
 * image picker so a code can be read from a saved picture. The activity starts the picker, so the
 * picker's result goes to the activity, not to this fragment.
 */
package com.dravira.earlyaccess.module.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.king.zxing.ViewfinderView;
import com.king.zxing.j;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.image.pick.tool.ImagePicker;

public class ScanQRCodeFragment extends BaseFragment {

    /**
     * The activity gets the picker result under this code, so no other request it handles may use
     * the same value.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 100;

    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;

    @BindView(R.id.viewfinderView)
    ViewfinderView viewfinderView;

    @BindView(R.id.ivTorch)
    View ivTorch;

    private j captureHelper;

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
        // Created from the bound views. The lifecycle overrides below dereference captureHelper,
        // so they rely on bindViews having run first.
        captureHelper = new j(this,surfaceView,viewfinderView,ivTorch);
        captureHelper.onCreate();

        captureHelper.k(true)
                .c(true)
                .i(false)
                .b(false);
        // the album entry picks a picture with a code; nothing else starts the picker
        view.findViewById(R.id.tvAlbum).setOnClickListener(v -> openImagePicker());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.zxl_capture;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        captureHelper.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureHelper.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureHelper.onResume();
    }

    private void openImagePicker(){
        Intent intent = ImagePicker.picker()
                .showCamera(false)
                .buildPickIntent(context);

        // started by the activity, so its result reaches ToolBarActivity.onActivityResult with this code
        getActivity().startActivityForResult(intent,REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Returns the argument bundle, not a fragment; page_fragment 0 pairs with the 1 set in
     * QRCodeFragment.newInstance.
     */
    public static Bundle newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_fragment", 0);
        bundle.putString("title", title);

        return bundle;
    }
}
