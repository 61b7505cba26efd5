/*
 * ImageView that sizes itself to a fixed width-to-height ratio and can paint a vertical gradient
 * over its top half. onMeasure derives the missing dimension from whichever spec size is non-zero
 * and records half the height. Once enableGradient has been called, onDraw uses that half height
 * to build and draw the gradient.
 */
package com.dravira.earlyaccess.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dravira.earlyaccess.R;

/**
 * 可以根据宽、高比例约束自身尺寸的ImageView
 */
public class RatioImageView extends ImageView {

    private LinearGradient gradient;
    private Paint gradientPaint;
    private int ratioHeight;
    private int ratioWidth;
    private int halfHeight;
    private int gradientHeight;
    private int measuredWidth;
    private final int startColor = 0x66000000;
    private final int endColor = 0x0;
    private boolean gradientEnabled;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RatioImageView);
        // Read by styleable index, 1 for the width part and 0 for the height part; a 0 in either
        // turns the ratio off.
        ratioWidth = typedArray.getInt(1,0);
        ratioHeight = typedArray.getInt(0,0);
        typedArray.recycle();
    }

    public void setRatio(int w, int h) {
        this.ratioWidth = w;
        // Takes effect on the next measure pass, since no layout is requested here.
        this.ratioHeight = h;
    }

    public void enableGradient(){
        gradientEnabled = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Requires both enableGradient and a measure pass that took the ratio branch, because only
        // that branch sets halfHeight.
        if (!gradientEnabled || halfHeight <= 0){
            return;
        }
        updateGradient();
        canvas.drawRect(0, 0, measuredWidth, halfHeight, gradientPaint);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            float ratio = (float)ratioWidth / (float)ratioHeight;
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = View.MeasureSpec.getSize(heightSpec);
            if (width > 0){
                // Width wins when it is known: 16 by 9 at width 320 gives height (int)(320 /
                // 1.777...) = 180. Only spec sizes are used; spec modes are ignored.
                height = (int)(width / ratio);
            }else if (height > 0){
                width = (int)(height * ratio);
            }
            setMeasuredDimension(width,height);
            halfHeight = height / 2;
        }
        // Recorded from the width spec in both branches and used as the gradient's right edge.
        measuredWidth = View.MeasureSpec.getSize(widthSpec);
    }

    public void updateGradient() {
        // Built from the current halfHeight and rebuilt whenever halfHeight changes.
        if (gradient == null || gradientHeight != halfHeight) {
            gradient = new LinearGradient(0, 0, 0, halfHeight, startColor, endColor, Shader.TileMode.CLAMP);
            gradientHeight = halfHeight;
        }
        // The paint is created once, and only its shader is swapped.
        if (gradientPaint == null){
            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        gradientPaint.setShader(gradient);
    }
}
