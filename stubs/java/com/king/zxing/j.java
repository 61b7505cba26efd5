// Stand-in for the capture helper of ZXingLite 1.x (its obfuscated name com.king.zxing.j; the
// 2.x artifact the project uses has no such class and scans through CameraX). There is no camera
// here: the helper runs the scan screen's life cycle, shows the viewfinder while the screen is
// resumed and switches the torch button, and decodes nothing. A code reaches the app through a
// picked image instead.
package com.king.zxing;

import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

public class j {
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final View torchView;
    private boolean torchOn;
    /** Scan options the screen sets; without a camera none of them changes anything. */
    private final boolean[] options = new boolean[4];

    public j(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView, View torchView) {
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.torchView = torchView;
    }

    public void onCreate() {
        if (torchView != null) {
            torchView.setOnClickListener(v -> {
                torchOn = !torchOn;
                v.setSelected(torchOn);
            });
        }
    }

    public void onResume() {
        surfaceView.setVisibility(View.VISIBLE);
        viewfinderView.setVisibility(View.VISIBLE);
    }

    public void onPause() {
        torchOn = false;
        if (torchView != null) {
            torchView.setSelected(false);
        }
    }

    public void onDestroy() {
        onPause();
        if (torchView != null) {
            torchView.setOnClickListener(null);
        }
    }

    public j k(boolean on) {
        options[0] = on;
        return this;
    }

    public j c(boolean on) {
        options[1] = on;
        return this;
    }

    public j i(boolean on) {
        options[2] = on;
        return this;
    }

    public j b(boolean on) {
        options[3] = on;
        return this;
    }
}
