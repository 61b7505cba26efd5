/*
 * Rounded frame layout that, in layer mode, clips its children to the rounded rectangle instead of
 * erasing the corners with a paint.
 */
package com.dravira.earlyaccess.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

public class ClipRoundFrameLayout extends RoundFrameLayout {


    public ClipRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayerType();
    }

    public ClipRoundFrameLayout(Context context) {
        super(context);
        initLayerType();
    }

    /**
     * Canvas.clipPath with a path is not supported on hardware canvases before API 18, so clipping
     * uses a software layer from HONEYCOMB on; without clipping the software layer is used only
     * through JELLY_BEAN_MR2. The one-argument constructor never sets clipEnabled, so it takes the
     * second branch.
     */
    private void initLayerType() {
        if (clipEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    @Override
    protected void drawLayered(Canvas canvas) {
        roundPath.setFillType(Path.FillType.WINDING);
        canvas.clipPath(roundPath);
        drawChildren(canvas);
    }
}
