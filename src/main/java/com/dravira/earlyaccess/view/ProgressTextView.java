/*
 * TextView that can paint a progress indicator behind its text, either a bar growing from the left
 * edge or a ring arc starting at the top. Progress uses a 0 to 100 scale. setProgress stores it,
 * derives the secondary bar value, notifies the listener and redraws, and ProgressAnimation drives
 * it frame by frame. Painting happens only after setProgressBGDrawable or setProgressBGResource
 * turns progressBackground on; the plain background setters turn it off and zero the progress.
 */
package com.dravira.earlyaccess.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.dravira.earlyaccess.util.DensityUtils;

public class ProgressTextView extends TextView {
    /**
     * Static, so every instance shares one Paint for the ring; each draw resets the colour, stroke
     * and style it needs.
     */
    protected static Paint paint = new Paint();
    public final static int TYPE_RECT = 1;
    public final static int TYPE_CIRCLE = 2;
    protected float progress;
    protected float secondaryProgress;
    protected int circleColor;
    protected int circleStrokeWidth;
    protected int highProgressColor;
    protected int insideColor;
    protected boolean progressBackground;
    protected int lowProgressColor;
    protected ProgressListener progressListener;
    protected boolean showSecondary;
    /**
     * Holds the last visibility reported for this view or an ancestor; animateProgress only
     * animates while it is true.
     */
    protected boolean visible = true;
    /**
     * Multiplier applied to progress to get secondaryProgress; a value of 1 makes both bars equal.
     */
    protected float randomRatio = 1;
    protected float roundRadius = 0;
    protected RectF rect = new RectF();
    protected int progressType = TYPE_RECT;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowSecondary(boolean showSecondary) {
        this.showSecondary = showSecondary;
    }

    public class ProgressAnimation extends Animation {
        private float startProgress;
        private float endProgress;

        public ProgressAnimation(float startProgress, float endProgress, int duration) {
            setDuration(duration);
            this.startProgress = startProgress;
            this.endProgress = endProgress;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            onAnimationUpdate(interpolatedTime);
            // Blends linearly from start to end over the interpolated time, so 20 to 80 at time
            // 0.5 sets 50; each frame goes through setProgress and its listener.
            setProgress(startProgress + (endProgress - startProgress) * interpolatedTime);
        }
    }

    /**
     * Hook for subclasses, called before each animated progress step.
     */
    protected void onAnimationUpdate(float interpolatedTime) {

    }


    @Override
    public void clearAnimation() {
        // Skips the call when no animation is attached.
        if (getAnimation() != null) {
            super.clearAnimation();
        }
    }

    public int getInsideColor() {
        return insideColor;
    }

    public float getProgress() {
        return progress;
    }

    protected Paint getRectPaint() {
        return getPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progressBackground) {
            switch (progressType) {
                case TYPE_RECT:
                    getRectPaint().setColor(highProgressColor);
                    rect.left = 0;
                    rect.top = 0;
                    // Bar width is a percentage of the view width, so a view 200 px wide at
                    // progress 40 ends the bar at 80.
                    rect.right = getWidth() * progress / 100;
                    rect.bottom = getHeight();
                    canvas.drawRoundRect(rect, roundRadius, roundRadius, getRectPaint());
                    if (showSecondary) {
                        // The secondary bar is drawn over the primary one, from the same left
                        // edge, in lowProgressColor.
                        getRectPaint().setColor(lowProgressColor);
                        rect.right = getWidth() * secondaryProgress / 100;
                        canvas.drawRoundRect(rect, roundRadius, roundRadius, getRectPaint());
                    }
                    break;
                case TYPE_CIRCLE:
                    paint.setAntiAlias(true);
                    // A value of zero (fully transparent) skips the fill.
                    if (insideColor != 0x0) {
                        paint.setColor(insideColor);
                        paint.setStyle(Paint.Style.FILL);
                        // The radius is half of the width minus the stroke, which keeps the stroke
                        // inside the view; width 100 and stroke 10 give 45.
                        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - circleStrokeWidth) / 2, paint);
                    }
                    paint.setColor(circleColor);
                    paint.setStrokeWidth(circleStrokeWidth);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - circleStrokeWidth) / 2, paint);

                    // Arc bounds are inset by half the stroke using integer division, so stroke 10
                    // on a 100 px view spans 5 to 95.
                    rect.left = (float) (circleStrokeWidth / 2);
                    rect.top = (float) (circleStrokeWidth / 2);
                    rect.right = (float) (getWidth() - circleStrokeWidth / 2);
                    rect.bottom = (float) (getHeight() - circleStrokeWidth / 2);
                    paint.setColor(highProgressColor);
                    float percent = progress * 360 / 100;
                    // Starts at -90 degrees, which is the top, and sweeps clockwise 3.6 degrees
                    // per progress point, so 25 gives a quarter turn.
                    canvas.drawArc(rect, -90, percent, false, paint);
                    break;
            }
        }
        // Called last so the text is painted over the indicator.
        super.onDraw(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = (visibility == VISIBLE);
    }

    public void setBGDrawable(Drawable d) {
        progressBackground = false;
        // Zeroed directly, so the listener is not told and no redraw is requested here.
        progress = 0;
        clearAnimation();
        setBackgroundDrawable(d);
    }

    public void setBGDrawableResource(int bgResId) {
        progressBackground = false;
        progress = 0;
        clearAnimation();
        setBackgroundResource(bgResId);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleStrokeWidth(int circleStrokeWidth) {
        this.circleStrokeWidth = circleStrokeWidth;
    }

    public void setHighProgressColor(
            int highProgressColor) {
        this.highProgressColor = highProgressColor;
    }

    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }

    public void setLowProgressColor(
            int lowProgressColor) {
        this.lowProgressColor = lowProgressColor;
    }

    public void setOnProgressTextViewListener(
            ProgressListener onProgressTextViewListener) {
        this.progressListener = onProgressTextViewListener;
    }

    public void setProgress(float f) {
        progress = f;
        // For example, progress 50 with ratio 0.8 gives a secondary value of 40.
        secondaryProgress = randomRatio * f;
        if (progressListener != null) {
            progressListener.onProgressChanged(this, f);
        }
        invalidate();
    }

    public void setProgressBGDrawable(Drawable d) {
        progressBackground = true;
        clearAnimation();
        // Re-applies the current value so the secondary value and the listener are refreshed when
        // drawing switches on.
        setProgress(progress);
        setBackgroundDrawable(d);
    }

    public void setProgressBGResource(int bgResId) {
        progressBackground = true;
        clearAnimation();
        setProgress(progress);
        setBackgroundResource(bgResId);
    }

    public void setProgressRound(int roundRadius) {
        // The radius is given in dp and stored after DensityUtils.dpToPx; both bar layers use it
        // for their corners.
        this.roundRadius = DensityUtils.dpToPx(roundRadius);
    }

    public void setProgressType(int type) {
        // Only TYPE_RECT and TYPE_CIRCLE draw anything.
        this.progressType = type;
    }

    public void setRandomRatio(float ratio) {
        this.randomRatio = ratio;
    }

    public void animateProgress(float oldProgress, float newProgress, int duration) {
        if (!progressBackground) {
            // Without progress drawing, only the field is updated: there is no listener call and
            // no redraw.
            progress = newProgress;
        } else if (newProgress > oldProgress && visible) {
            startAnimation(new ProgressAnimation(oldProgress, newProgress, duration));
        } else {
            clearAnimation();
            setProgress(newProgress);
        }
    }

    public void reset() {
        // The listener sees progress 0 here.
        setProgress(0);
        clearAnimation();
        setVisibility(GONE);
    }

    public interface ProgressListener {
        void onProgressChanged(ProgressTextView progressBar, float f);

        void onReset();
    }
}
