package com.dravira.earlyaccess.module.glide;

import com.bumptech.glide.request.g_2;
import com.dravira.earlyaccess.util.DensityUtils;

public class GlideCornerOptions {

    private static com.bumptech.glide.request.a_2<?> topCornersOptions;
    private static com.bumptech.glide.request.a_2<?> allCornersOptions;

    /**
     * Built on the first call, then the same static instance is returned. The lazy check is not
     * synchronized.
     */
    public static com.bumptech.glide.request.a_2<?> getTopCornersOptions(){
        if (allCornersOptions == null){
            allCornersOptions = createTopCornersOptions(8);
        }
        return allCornersOptions;
    }

    public static com.bumptech.glide.request.a_2<?> getAllCornersOptions(){
        if (topCornersOptions == null){
            topCornersOptions = createAllCornersOptions(8);
        }
        return topCornersOptions;
    }

    /**
     * radiusDp is converted to pixels once, when the options are built, so later density changes
     * are not picked up.
     */
    public static com.bumptech.glide.request.a_2<?> createTopCornersOptions(int radiusDp) {
        return new g_2().a(
                new GlideRoundedCornersTransform(DensityUtils.dpToPx(radiusDp), GlideRoundedCornersTransform.CornerType.ALL)
        );
    }

    public static com.bumptech.glide.request.a_2<?> createAllCornersOptions(int radiusDp) {
        return new g_2().a(
                new GlideRoundedCornersTransform(DensityUtils.dpToPx(radiusDp), GlideRoundedCornersTransform.CornerType.TOP)
        );
    }
}
