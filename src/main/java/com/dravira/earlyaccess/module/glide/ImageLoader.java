package com.dravira.earlyaccess.module.glide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entry of the typed Glide API: Glide builds its request managers as GlideRequests (see
 * com.bumptech.glide.GeneratedAppGlideModuleImpl), so each one is handed out with that type.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Sets Glide up at app start instead of on the first image request. */
    public static void init(@NonNull Context context) {
        Glide.get(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
