/*
 * Frame layout that hides its children outside a rounded rectangle and can stroke a border around
 * it. In overlay mode the children are drawn and the fill paint covers everything outside the
 * rounded path; in layer mode the children go into an offscreen layer and the outside is erased
 * with a CLEAR transfer mode, leaving transparent corners. The path is rebuilt on size changes,
 * and each draw sets the path's fill type before using it.
 */
package com.dravira.earlyaccess.widget.imageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.dravira.earlyaccess.ResourceIds;
import com.dravira.earlyaccess.util.DensityUtils;

public class RoundFrameLayout extends FrameLayout {
    public static final int MODE_OVERLAY = 0;
    public static final int MODE_LAYER = 1;
    private static final int DEFAULT_BORDER_RADIUS = 3;
    /**
     * -1 equals 0xFFFFFFFF (opaque white), so white reads as "no color" for the border.
     */
    private static final int NO_COLOR = -1;


    protected Paint paint;
    protected Path roundPath;
    protected boolean clipEnabled;
    private Paint borderPaint;
    private int type;
    private int fillColor;
    private int borderColor;
    private int borderRadius;

    public RoundFrameLayout(Context context) {
        // Without attributes the fields keep Java defaults: fill 0, border 0 and MODE_OVERLAY. A
        // border of 0 is not NO_COLOR, so a stroke in a fully transparent color is set up and
        // drawn.
        super(context);
        initPaints();
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indices: 0 fill color, 1 radius, 2 border color, 3 clip flag, 4 mode; the
        // radius defaults to 3dp in pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RoundView);
        this.borderRadius = a.getDimensionPixelSize(
                1,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS, getResources().getDisplayMetrics()));
        this.type = a.getInt(4, MODE_OVERLAY);
        this.borderColor = a.getColor(2, NO_COLOR);
        this.fillColor = a.getColor(0, NO_COLOR);
        this.clipEnabled = a.getBoolean(3, false);
        a.recycle();
        initPaints();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initPaints() {
        paint = new Paint();
        paint.setColor(fillColor);
        paint.setAntiAlias(true);

        borderPaint = new Paint();
        if (borderColor != NO_COLOR) {
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        // A radius of 0, from XML or the default field value, is replaced by 3dp, so zero corners
        // cannot be requested this way.
        if (borderRadius == 0) {
            borderRadius = DensityUtils.dp2px(DEFAULT_BORDER_RADIUS);
        }
        // CLEAR ignores the paint color, so in layer mode the fill color has no effect.
        if (type == MODE_LAYER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /**
     * Before the first size change roundPath is null and the children are drawn without a mask.
     */
    private void drawNormal(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (roundPath != null) {
            roundPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(roundPath, paint);
        }
    }

    protected void drawLayered(Canvas canvas) {
        // The offscreen layer confines CLEAR to this view's pixels; drawn straight on the canvas
        // it would also erase what lies beneath the view.
        int layer = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(),
                0xFF, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (roundPath != null) {
            roundPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(roundPath, paint);
        }
        canvas.restoreToCount(layer);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A type value other than the two modes draws no children at all, only the border.
        if (type == MODE_OVERLAY) {
            this.drawNormal(canvas);
        } else if (type == MODE_LAYER) {
            this.drawLayered(canvas);
        }
        // Drawn after the masking step in both modes, so the border sits on top of the children
        // and the mask.
        if (borderColor != NO_COLOR && roundPath != null) {
            roundPath.setFillType(Path.FillType.WINDING);
            canvas.drawPath(roundPath, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt only when the size differs; e.g. 200x100 px with a 9 px radius gives a 200x100
        // rectangle with corners of radius 9.
        if (w != oldw || h != oldh) {
            buildRoundPath(w, h);
        }
    }

    /**
     * Takes dp and converts to pixels, but the path is rebuilt only on the next size change.
     */
    public void setBorderRadius(int borderRadius) {
        this.borderRadius = DensityUtils.dp2px(borderRadius);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    /**
     * Keeps the paint's transfer mode in step with the mode: CLEAR for MODE_LAYER, none for any
     * other value.
     */
    public void setType(int type) {
        this.type = type;
        paint.setXfermode(type == MODE_LAYER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    /**
     * Both modes start with an inverse fill, which the masking draws need; the draw methods set
     * the fill type again on each draw.
     */
    private void buildRoundPath(int w, int h) {
        roundPath = new Path();
        RectF rect = new RectF(0, 0, w, h);
        roundPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        if (type == MODE_OVERLAY) {
            roundPath.setFillType(Path.FillType.INVERSE_WINDING);
        } else {
            roundPath.setFillType(Path.FillType.INVERSE_WINDING);
        }
    }

    /**
     * Runs FrameLayout's own dispatchDraw, bypassing this class's override, so subclasses can draw
     * the children without mask or border.
     */
    protected void drawChildren(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
