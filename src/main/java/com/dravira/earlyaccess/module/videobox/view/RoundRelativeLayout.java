/*
 * RelativeLayout that hides everything outside a rounded rectangle. onSizeChanged and setRadius
 * build clipPath from radii and borderRadius with an inverse fill, so filling the path covers only
 * the area outside the shape. dispatchDraw chooses a route by type: TYPE_DEFAULT draws the
 * children and then paints over the outside with paint, which starts white; TYPE_CLEAR draws into
 * an offscreen layer and erases the outside with a CLEAR xfermode. Any other type value draws
 * nothing.
 */
package com.dravira.earlyaccess.module.videobox.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.util.DensityUtils;

public class RoundRelativeLayout extends RelativeLayout {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CLEAR = 1;

    private int borderRadius;
    protected Path clipPath;
    private Paint paint;

    /**
     * Eight values, an x/y radius pair per corner clockwise from the top-left, as
     * Path.addRoundRect expects. A null value is replaced by ZERO_RADII when the path is built.
     */
    private float[] radii;
    private static final float[] ZERO_RADII = {
            0, 0, 0, 0,
            0, 0, 0, 0
    };
    private int viewWidth;
    private int viewHeight;
    protected int type;
    private static final int DEFAULT_RADIUS_DP = 8;

    public RoundRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundView);

        // Falls back to 8dp converted to pixels with the current display density.
        borderRadius = array.getDimensionPixelSize(
                R.styleable.RoundView_borderRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RADIUS_DP,
                        getResources().getDisplayMetrics())
        );
        type = array.getInt(
                R.styleable.RoundView_type,
                TYPE_DEFAULT
        );

        array.recycle();
        initPaint();
    }

    // True when the four bottom radii are all zero.
    private boolean hasUniformRadius() {
        // Null or an array of any length other than eight counts as not uniform, so it takes the
        // plain-rectangle branch below.
        if (radii == null) {
            return false;
        }
        if (radii.length != 8) {
            return false;
        }
        for (int i = 4; i < radii.length; i++) {
            if (radii[i] != 0) {
                return false;
            }
        }
        return true;
    }

    private void buildClipPath(int width, int height) {
        clipPath = new Path();
        if (radii == null) {
            radii = ZERO_RADII;
        }
        if (hasUniformRadius()) {
            // With square bottom corners the rectangle is extended by borderRadius below the view,
            // pushing its bottom edge out of sight; for example, a height of 100 and a
            // borderRadius of 24 give a bottom at 124. ZERO_RADII also lands here.
            RectF rectF = new RectF(0, 0, width, height + borderRadius);
            clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
        } else {
            RectF rectF = new RectF(0, 0, width, height);
            clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
        }
        // Both branches set the same inverse fill.
        if (type == TYPE_DEFAULT) {
            clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        } else {
            clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // A radius of 0, from the one-argument constructor or an attribute that resolves to 0, is
        // replaced with 8dp.
        if (borderRadius == 0) {
            borderRadius = DensityUtils.dip2px(getContext(), DEFAULT_RADIUS_DP);
        }
        // type has already been read from the attributes, so a TYPE_CLEAR layout gets the clearing
        // xfermode from the start.
        if (type == TYPE_CLEAR) {
            if (radii == null) {
                radii = ZERO_RADII;
            }
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    protected void drawWithLayerMask(Canvas canvas) {
        // The offscreen layer confines the CLEAR paint to the children's pixels, so erasing the
        // outside corners reveals whatever lies behind this view rather than black; restoreToCount
        // then composites the layer back.
        int save = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (clipPath != null) {
            // The fill is reset because a subclass can leave the shared path in WINDING mode after
            // clipping with it.
            clipPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(clipPath, paint);
        }
        canvas.restoreToCount(save);
    }

    /**
     * Gives subclasses a way to draw the children without going through this class's masking
     * dispatchDraw.
     */
    protected void drawChildren(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private void drawChildrenThenMask(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (clipPath != null) {
            clipPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(clipPath, paint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (type == TYPE_DEFAULT) {
            drawChildrenThenMask(canvas);
        } else if (type == TYPE_CLEAR) {
            drawWithLayerMask(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.viewWidth = w;
        this.viewHeight = h;
        // The path is rebuilt only when the size actually changes; viewWidth and viewHeight let
        // setRadius rebuild it later.
        if (w != oldW || h != oldH) {
            buildClipPath(w, h);
        }
    }

    /**
     * The argument is treated as dp. The current clipPath is not rebuilt, so the new value applies
     * from the next size change or setRadius call.
     */
    public void setBorderRadius(int borderRadius) {
        this.borderRadius = DensityUtils.dip2px(getContext(), borderRadius);
    }

    public void setPaintColor(int color) {
        // The paint starts out white.
        paint.setColor(color);
    }

    /**
     * The array is stored as given. The path is rebuilt right away only if the view already has a
     * size; otherwise onSizeChanged builds it later.
     */
    public void setRadius(float[] radii) {
        this.radii = radii;
        if (viewWidth > 0 && viewHeight > 0) {
            buildClipPath(viewWidth, viewHeight);
        }
        invalidate();
    }

    public void setType(int type) {
        // Stores the value and sets the paint's xfermode to match. The current path is left as it
        // is.
        this.type = type;
        paint.setXfermode(type == TYPE_CLEAR ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        invalidate();
    }
}
