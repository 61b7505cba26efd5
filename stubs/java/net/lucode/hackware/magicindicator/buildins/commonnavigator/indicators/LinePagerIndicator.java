// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
// (MagicIndicator library, not served by a registry): a rounded line at the bottom under the selected title,
// sliding with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** Line as wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** Line as wide as the title's content (here: the title less its padding). */
    public static final int MODE_WRAP_CONTENT = 1;
    /** Line of the fixed width set by setLineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Integer> colors = Collections.singletonList(0xFF000000);
    private List<Rect> titleBounds = Collections.emptyList();
    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
    }

    private float left(Rect r) {
        if (mode == MODE_EXACTLY) {
            return r.centerX() - lineWidth / 2;
        }
        return mode == MODE_WRAP_CONTENT ? r.left + r.width() / 4f : r.left;
    }

    private float right(Rect r) {
        if (mode == MODE_EXACTLY) {
            return r.centerX() + lineWidth / 2;
        }
        return mode == MODE_WRAP_CONTENT ? r.right - r.width() / 4f : r.right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleBounds.isEmpty()) {
            return;
        }
        Rect current = titleBounds.get(Math.min(Math.max(position, 0), titleBounds.size() - 1));
        Rect next = titleBounds.get(Math.min(Math.max(position + 1, 0), titleBounds.size() - 1));
        float l = left(current) + (left(next) - left(current)) * positionOffset;
        float r = right(current) + (right(next) - right(current)) * positionOffset;
        lineRect.set(l, getHeight() - lineHeight, r, getHeight());
        paint.setColor(colors.get(Math.min(Math.max(position, 0), colors.size() - 1)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
