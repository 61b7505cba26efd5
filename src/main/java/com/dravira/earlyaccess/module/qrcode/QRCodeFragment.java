/*
 * Shows a QR code for a value passed in the fragment arguments, with a logo loaded from a URL
 * drawn into it. bindViews reads both arguments and then starts the logo load. The Glide target
 * draws the code only once the load finishes or fails, so the view gets no code before then.
 */
package com.dravira.earlyaccess.module.qrcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.king.zxing.util.CodeUtils;

public class QRCodeFragment extends BaseFragment {

    @BindView(R.id.qrCodeImageView)
    ImageView qrCodeImageView;

    private String qrCodeValue;
    private String logoUrl;

    /**
     * Loads the logo as a Bitmap so CodeUtils can embed it; the CustomViewTarget binds the request
     * to the image view.
     */
    private void showQrCode() {
        ImageLoader.with(this)
                .asBitmap()
                .load(logoUrl)
                .placeholder(R.drawable.default_icon)
                .into(new CustomViewTarget<ImageView, Bitmap>(qrCodeImageView) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The generated code is set on the view directly; the loaded logo is never
                        // shown on its own.
                        Bitmap code = CodeUtils.createQRCode(qrCodeValue, 400, resource);
                        qrCodeImageView.setImageBitmap(code);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        // Only a bitmap-backed failure drawable can serve as the logo; any other
                        // drawable leaves the view without a code.
                        if (placeholder instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) placeholder).getBitmap();
                            Bitmap code = CodeUtils.createQRCode(qrCodeValue, 400, bitmap);
                            qrCodeImageView.setImageBitmap(code);
                        }
                    }

                    // Left empty, so clearing the request leaves the drawn code in place.
                    @Override
                    protected void onResourceCleared(@Nullable Drawable errorDrawable) {

                    }
                });
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
        // Without arguments both fields stay null, and showQrCode still runs with a null value and
        // URL.
        if (getArguments() != null) {
            qrCodeValue = getArguments().getString("qr_code_value");
            logoUrl = getArguments().getString("logo_url");
        }
        showQrCode();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_qrcode;
    }


    /**
     * Returns the argument bundle rather than a fragment. It sets page_fragment to 1, where the
     * scan page uses 0, and the logo_url and qr_code_value keys must match those read in
     * bindViews.
     */
    public static Bundle newInstance(String title, String logoUrl, String value) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_fragment", 1);
        bundle.putString("title", title);
        bundle.putString("logo_url", logoUrl);
        bundle.putString("qr_code_value", value);
        return bundle;
    }
}
