/*
 * Builds Glide request options that round image corners, with the radius given in dp, converted to
 * pixels by DensityUtils.dpToPx, and with a zero margin. The two getters create an 8 dp variant on
 * first call and keep it in a static field, so later calls return that same instance. The create
 * methods build a new options object on every call, for other radii.
 */
package com.dravira.earlyaccess.module.glide;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dravira.earlyaccess.util.DensityUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideCornerOptions {

    private static BaseRequestOptions<?> topCornersOptions;
    private static BaseRequestOptions<?> allCornersOptions;

    public static BaseRequestOptions<?> getTopCornersOptions(){
        if (allCornersOptions == null){
            allCornersOptions = createTopCornersOptions(8);
        }
        return allCornersOptions;
    }

    public static BaseRequestOptions<?> getAllCornersOptions(){
        if (topCornersOptions == null){
            topCornersOptions = createAllCornersOptions(8);
        }
        return topCornersOptions;
    }

    public static BaseRequestOptions<?> createTopCornersOptions(int radiusDp) {
        return new RequestOptions().transform(
                new RoundedCornersTransformation(DensityUtils.dpToPx(radiusDp), 0, RoundedCornersTransformation.CornerType.TOP)
        );
    }

    public static BaseRequestOptions<?> createAllCornersOptions(int radiusDp) {
        return new RequestOptions().transform(
                new RoundedCornersTransformation(DensityUtils.dpToPx(radiusDp), 0, RoundedCornersTransformation.CornerType.ALL)
        );
    }
}
