/*
 * Request manager that hands out GlideRequest builders and stores its defaults as
 * GlideRequestOptions, so callers get the app's typed builders. The as() override is where every
 * builder is created. The load, as-type and download overrides only narrow the superclass result
 * with a cast, which holds because the superclass builds those requests through as(). Replaced
 * defaults pass through setRequestOptions, which wraps plain RequestOptions before storing them.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {


    /**
     * Passes every collaborator straight to RequestManager; the lifecycle and tree node decide
     * when this manager's requests are paused, resumed and cleared.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle requestTracker, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    /**
     * Merges toAdd into the current defaults; the cast is valid because the superclass returns
     * this same manager.
     */
    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions toAdd) {
        return (GlideRequests) super.applyDefaultRequestOptions(toAdd);
    }


    /**
     * Replaces the defaults instead of merging; the superclass stores them through
     * setRequestOptions below, so they end up wrapped as GlideRequestOptions.
     */
    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions toAdd) {
        return (GlideRequests) super.setDefaultRequestOptions(toAdd);
    }

    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> addedRequestListener) {
        return (GlideRequests) super.addDefaultRequestListener(addedRequestListener);
    }

    /**
     * An instance that is already a GlideRequestOptions is stored as it is. Any other is applied
     * onto a new GlideRequestOptions, so its settings carry over into the typed class.
     */
    @Override
    protected synchronized void setRequestOptions(@NonNull RequestOptions overrideOptions) {
        if (overrideOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(overrideOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(overrideOptions));
        }
    }


    /**
     * Each builder gets this manager as its owner, so the requests it starts follow this manager's
     * lifecycle.
     */
    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Creates the GlideRequest for any resource type, passing the inherited fields glide and
        // context through unchanged.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * Like the typed overloads below, this builds a Drawable request through asDrawable() and then
     * sets the model; null is allowed by the annotation and is passed on to the request.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }


    /**
     * Overrides the deprecated URL overload so that it too returns the typed builder.
     */
    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * Returns a File request set up to fetch the source data into the cache without decoding it;
     * the cast holds for the same reason as in the load overloads.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * Shortcut for downloadOnly() followed by load(model).
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }
}
