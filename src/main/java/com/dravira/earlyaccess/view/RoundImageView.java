/*
 * Image view that clips its content to a rounded rectangle or a circle, draws an optional colored
 * border along that edge, and can size itself to keep the drawable's aspect ratio. The constructor
 * reads XML attributes into the radii, stroke and scale fields. onSizeChanged turns these into
 * clipPath for the current size and padding. draw renders the normal image into an offscreen
 * layer, then uses Porter-Duff modes to paint the stroke and erase everything outside the path.
 * setRadii and setRadius rebuild the path only once bounds exists, so before the first layout new
 * radii take effect through onSizeChanged.
 */
package com.dravira.earlyaccess.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chameleon.reflect.Reflector;
import com.dravira.earlyaccess.ResourceIds;
import com.dravira.earlyaccess.util.DeviceUtils;

public class RoundImageView extends ImageView {

    private Path clipPath;
    private RectF bounds;
    private Paint paint;
    private Xfermode clearMode;
    private Xfermode srcOverMode;
    private Xfermode dstInMode;
    /**
     * Eight values, an x then a y radius for each corner, clockwise from top-left as
     * Path.addRoundRect expects; each pair is kept equal, so corners are circular arcs.
     */
    private float[] radii = new float[8];
    private boolean circle = false;
    // stroke color, default with white
    private int strokeColor = Color.WHITE;
    // stroke inset, default with 10px
    private int strokeInset = 10;
    // stroke width with 0px, default without stroke.
    private int strokeWidth;
    /**
     * -1 leaves measuring to ImageView, SCALE_BY_WIDTH keeps the given width and derives the
     * height, and any other value keeps the height and derives the width.
     */
    private int scaleMode = -1;
    private static final int SCALE_BY_WIDTH = 1;
    private static final int SCALE_BY_HEIGHT = 2;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The indexes read below are positions in ResourceIds.Styleable.RoundImageView, so they
        // must match that array's order.
        final TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RoundImageView);
        circle = ta.getBoolean(1, false);
        strokeColor = ta.getColor(7, Color.WHITE);
        strokeWidth = ta.getDimensionPixelSize(8, 0);
        // On the device models checked by DeviceUtils the XML stroke width is doubled, so 3px
        // becomes 6px there.
        if (DeviceUtils.isXiaomiMix2OrMi8()
                || DeviceUtils.isHuaweiAl00Api28()
                || DeviceUtils.isHuaweiArsAl00()
                || DeviceUtils.isOppoPbcm30Api28()) {
            strokeWidth = strokeWidth * 2;
        }
        int radius = ta.getDimensionPixelSize(2, 0);
        // Each corner falls back to the shared radius attribute, which is itself 0 when absent.
        int topLeftRadius = ta.getDimensionPixelSize(5, radius);
        int topRightRadius = ta.getDimensionPixelSize(6, radius);
        int bottomLeftRadius = ta.getDimensionPixelSize(3, radius);
        int bottomRightRadius = ta.getDimensionPixelSize(4, radius);
        scaleMode = ta.getInt(0, -1);
        ta.recycle();

        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;

        clipPath = new Path();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // DST_OUT erases the layer wherever the paint draws, and DST_IN keeps the layer only where
        // the paint draws.
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * Uses getMaxHeight from API 16 on; older versions pass "mMaxHeight" to Reflector and cast the
     * result to int.
     */
    private int getImageViewMaxHeight() {
        return DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)
                ? getMaxHeight()
                : (int) Reflector.a(this).b("mMaxHeight").c();
    }

    private int getImageViewMaxWidth() {
        return DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)
                ? getMaxWidth()
                : (int) Reflector.a(this).b("mMaxWidth").c();
    }

    public void setRadii(int topLeftRadius, int topRightRadius,
                         int bottomRightRadius, int bottomLeftRadius) {
        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;

        // While bounds is null, clipPath is still empty, and the first onSizeChanged builds it
        // from these radii.
        if (bounds != null) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer confines the erasing modes below to this view's own pixels, not to
        // what was drawn beneath it.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);

        if (strokeWidth > 0) {
            // A stroke of twice strokeWidth is centred on the edge, and the clip below removes its
            // outer half, so strokeWidth 4 leaves a 4px ring inside the shape. Erasing first keeps
            // a translucent strokeColor from mixing with the image under it.
            paint.setXfermode(clearMode);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);

            paint.setXfermode(srcOverMode);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);
        }

        // The fill works only as a mask, so only its opaque alpha matters and the white never
        // shows.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // Below API 28, DST_IN keeps only the pixels inside clipPath. From API 28, the full view
        // rectangle minus clipPath is built and erased with DST_OUT instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            paint.setXfermode(dstInMode);
            canvas.drawPath(clipPath, paint);
        } else {
            paint.setXfermode(clearMode);
            Path path = new Path();
            // Set here when draw runs before onSizeChanged has supplied bounds.
            if (bounds == null) {
                bounds = new RectF(0, 0, getWidth(), getHeight());
            }
            path.addRect(0, 0, (int) bounds.width(), (int) bounds.height(), Path.Direction.CW);
            path.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(path, paint);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With scaleMode set and a drawable of positive intrinsic size, one side comes from the
        // measure spec and the other keeps the drawable's ratio, rounded up. For SCALE_BY_WIDTH, a
        // width of 300 and a 200x100 drawable give a height of ceil(300*100/200)=150. Both sides
        // are then capped by the max width and height. A drawable with no intrinsic size, which
        // reports -1, falls back to ImageView.
        int hh = 0, ww = 0;
        final Drawable d = getDrawable();
        if (d != null && scaleMode != -1) {
            ww = d.getIntrinsicWidth();
            hh = d.getIntrinsicHeight();
        }
        if (ww > 0 && hh > 0) {
            int width;
            int height;
            if (scaleMode == SCALE_BY_WIDTH) {
                width = MeasureSpec.getSize(widthMeasureSpec);
                height = (int) Math.ceil((float) width * hh / ww);
            } else {
                height = MeasureSpec.getSize(heightMeasureSpec);
                width = (int) Math.ceil((float) height * ww / hh);
            }
            width = Math.min(width, getImageViewMaxWidth());
            height = Math.min(height, getImageViewMaxHeight());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds covers the whole view for saveLayer and the API 28 mask, while rect is inset by
        // padding so the shape follows the content area.
        bounds = new RectF(0, 0, w, h);
        final RectF rect = new RectF();
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();
        clipPath.reset();
        if (circle) {
            // The radius is half the shorter padded side (100x80 content gives 40), yet the circle
            // is centred on the full view rather than on the padded area.
            final float radius = Math.min(rect.width(), rect.height()) / 2;
            final PointF point = new PointF(w / 2, h / 2);
            clipPath.addCircle(point.x, point.y, radius, Path.Direction.CW);
            // extend the path's bounds past the view on both corners by the inset
            clipPath.moveTo(-strokeInset, -strokeInset);
            clipPath.moveTo(w + strokeInset, h + strokeInset);
        } else {
            clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        }
    }

    public void setRadius(int radius) {
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
        radii[6] = radius;
        radii[7] = radius;
        if (bounds != null) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    /**
     * Takes effect on the next draw without rebuilding the path; any value above 0 turns the
     * border on, and unlike the XML value it is not doubled for the listed devices.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }
}
