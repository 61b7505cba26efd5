/*
 * Variant of the rounded layout that, in TYPE_CLEAR mode, clips the children to the rounded shape
 * instead of erasing the area outside it with a clearing paint. The constructors and setType call
 * updateLayerType, which can switch the view to a software layer. drawWithLayerMask replaces the
 * parent's offscreen-layer drawing, flipping the shared clipPath to its non-inverse fill before
 * clipping.
 */
package com.dravira.earlyaccess.module.videobox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dravira.earlyaccess.R;

public class ClipRoundRelativeLayout extends RoundRelativeLayout {

    private boolean skipClip;
    private float borderWidth;
    private Paint paint2;
    protected boolean clipEnabled;

    public ClipRoundRelativeLayout(Context context, boolean skipClip) {
        super(context);
        this.skipClip = skipClip;
        // The superclass here leaves type at TYPE_DEFAULT, so this call returns without changing
        // the layer type.
        updateLayerType();
    }

    public ClipRoundRelativeLayout(Context context) {
        super(context);
        updateLayerType();
    }

    public ClipRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs before clipEnabled is read from the attributes, so at this point it still sees
        // clipEnabled as false.
        updateLayerType();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        clipEnabled = array.getBoolean(R.styleable.RoundView_clipEnabled, false);
        array.recycle();
    }

    private void updateLayerType() {
        // Only TYPE_CLEAR views that do not skip clipping get a software layer: always when
        // clipEnabled is set on API 11 and above, otherwise only on API 11 to 17.
        if (type != RoundRelativeLayout.TYPE_CLEAR || skipClip) {
            return;
        }
        if (clipEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

        } else {
            if (needsSoftwareLayer()) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    // True on API levels 11 through 17.
    private boolean needsSoftwareLayer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public void setType(int type) {
        super.setType(type);
        if (type == TYPE_CLEAR) {
            updateLayerType();
        }
    }

    @Override
    protected void drawWithLayerMask(Canvas canvas) {
        // On API 11 to 17 with skipClip set, the children are drawn with no rounding at all.
        if (needsSoftwareLayer()) {
            if (skipClip) {
                drawChildren(canvas);
                return;
            }
        }
        // buildClipPath leaves the path inverse, so switching it to WINDING makes the clip keep
        // the inside of the rounded rectangle. Until the first size change clipPath is null and
        // nothing is drawn, not even the children.
        if (clipPath != null) {
            clipPath.setFillType(Path.FillType.WINDING);
            canvas.clipPath(clipPath);
            drawChildren(canvas);
        }
    }
}
