package com.dravira.earlyaccess.module.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.j;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.h_2;
import com.bumptech.glide.manager.m;
import com.bumptech.glide.request.g_2;

import java.io.File;
import java.net.URL;

/**
 * Typed request manager. Every override below only casts the superclass result to GlideRequest or
 * GlideRequests, so chained calls keep these types. Each cast depends on the superclass returning
 * that type.
 */
public class GlideRequests extends j {


    public GlideRequests(@NonNull com.bumptech.glide.c_2 glide, @NonNull h_2 requestTracker, @NonNull m treeNode, @NonNull Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    @NonNull
    @Override
    public synchronized GlideRequests a(@NonNull g_2 toAdd) {
        return (GlideRequests) super.a(toAdd);
    }


    @NonNull
    @Override
    public synchronized GlideRequests b(@NonNull g_2 toAdd) {
        return (GlideRequests) super.b(toAdd);
    }

    @NonNull
    @Override
    public GlideRequests a(com.bumptech.glide.request.f_2<Object> addedRequestListener) {
        return (GlideRequests) super.a(addedRequestListener);
    }

    @Override
    protected void c(@NonNull g_2 overrideOptions) {
        if (overrideOptions instanceof GlideRequestOptions) {
            super.c(overrideOptions);
        } else {
            super.c(new GlideRequestOptions().a(overrideOptions));
        }
    }


    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Creates the GlideRequest for any resource type, passing the inherited fields a and b
        // through unchanged.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@Nullable String string) {
        return (GlideRequest<Drawable>) super.a(string);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.a(bitmap);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> d(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.d(drawable);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.a(uri);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@Nullable File file) {
        return (GlideRequest<Drawable>) super.a(file);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.a(resourceId);
    }


    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.a(url);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> c() {
        return (GlideRequest<Drawable>) super.c();
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> e() {
        return (GlideRequest<GifDrawable>) super.e();
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> f() {
        return (GlideRequest<File>) super.f();
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> b() {
        return (GlideRequest<Bitmap>) super.b();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> d() {
        return (GlideRequest<File>) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> b(@Nullable Object model) {
        return (GlideRequest<File>) super.b(model);
    }
}
