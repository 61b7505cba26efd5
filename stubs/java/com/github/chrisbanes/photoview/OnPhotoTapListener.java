// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes:PhotoView 2.x, served only by jitpack).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Told of a tap on the photo: x and y are the tap's place across the image, from 0 to 1.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
