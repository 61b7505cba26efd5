/*
 * Draws grid dividers for a RecyclerView laid out by GridLayoutManager or
 * StaggeredGridLayoutManager. getItemOffsets reserves the room. The vertical divider width is
 * shared across the columns, and the horizontal divider goes under each row; the last row and the
 * top edge depend on flags. Optional start and end spacing is spread over the spans. onDraw then
 * paints into that room a bar under each visible child, above first-row children when enabled, and
 * to the right of each child. The only public way to build one is the Builder.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Px;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Simple decorator that puts divider around every item in grid view
 *
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

  /**
   * Both paints are built once in applyConfig from the config colours.
   */
  private Paint verticalPaint;
  private Paint horizontalPaint;
  private Builder config;

  GridDividerItemDecoration(Builder config) {
    applyConfig(config);
  }

  private void applyConfig(Builder config) {
    this.config = config;

    verticalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    verticalPaint.setStyle(Paint.Style.FILL);
    verticalPaint.setColor(config.verticalColor);

    horizontalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    horizontalPaint.setStyle(Paint.Style.FILL);
    horizontalPaint.setColor(config.horizontalColor);
  }

  /**
   * Each bottom bar is dividerSize tall, starts at the child's bottom margin and spans the child's
   * width including side margins.
   */
  private void drawHorizontal(Canvas c, RecyclerView parent) {
    int childCount = parent.getChildCount();
    // Holds the span count: adapter positions below it form the first row, the only row that gets
    // a top bar.
    int rowCount = getSpanCount(parent);
    for (int i = 0; i < childCount; i++) {
      View item = parent.getChildAt(i);
      RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) item.getLayoutParams();
      int itemTopPos = param.getViewAdapterPosition();

      //Left and right positions for paint
      final int viewLeft = item.getLeft() - param.leftMargin;
      final int viewRight = item.getRight() + param.rightMargin;

      //Top and bottom positions for paint horizontal bottom border
      final int bottom = item.getBottom() + param.bottomMargin;
      final int dimEndTop = bottom + config.dividerSize;

      //Draw bottom bar
      c.drawRect(viewLeft, bottom, viewRight, dimEndTop, horizontalPaint);

      //draw top bar
      if (config.includeTopEdge && itemTopPos < rowCount) {
        final int top = item.getTop() + param.topMargin;
        c.drawRect(viewLeft, top, viewRight, top + config.dividerSize, horizontalPaint);
      }
    }
  }

  /**
   * Each bar is dividerWidth wide, to the right of the child, and reaches dividerSize further down
   * so it meets the bottom bar. Every column gets one, including the last.
   */
  private void drawVertical(Canvas c, RecyclerView parent) {
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View item = parent.getChildAt(i);
      RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) item.getLayoutParams();

      final int top = item.getTop() - param.topMargin;
      final int bottom = item.getBottom() + param.bottomMargin + config.dividerSize;

      //Left position for paint
      final int left = item.getRight() + param.rightMargin;

      //draw right bar
      final int right = left + config.dividerWidth;
      c.drawRect(left, top, right, bottom, verticalPaint);
    }
  }

  /**
   * Splits dividerWidth so each cell gives up the same total. Example: width 12 and 3 spans give
   * column 0 left 0 and right 8, column 1 left 4 and right 4, and column 2 left 8 and right 0.
   * Each neighbouring pair then totals 12.
   */
  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    int spanCount = getSpanCount(parent);
    // Requires an adapter to be set on parent.
    int itemsCount = parent.getAdapter().getItemCount();

    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
    int childPos = param.getViewLayoutPosition();
    // The column comes from position modulo the span count, which matches the real column only
    // when each item takes one span.
    int itemSpanPos = childPos % spanCount;

    int left = itemSpanPos * config.dividerWidth / spanCount;
    int right = config.dividerWidth - (itemSpanPos + 1) * config.dividerWidth / spanCount;

    int top = (childPos < spanCount && config.includeTopEdge) ? config.dividerSize : 0;
    int bottom = (isLastRow(parent, childPos, spanCount, itemsCount) && !config.includeBottomEdge) ? 0 : config.dividerSize;

    outRect.set(left, top, right, bottom);


    int numSpan = spanCount;
    int start = itemSpanPos;

    if (parent.getLayoutManager() instanceof GridLayoutManager) {
      GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
      GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
      // A full-width item is treated as one span, so it gets the whole start and end spacing.
      if (lp.getSpanSize() == lm.getSpanCount()) {
        numSpan = 1;
      }
      start = lp.getSpanIndex();
    }

    adjustRectForSpan(outRect, numSpan, start);
  }

  @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    drawHorizontal(c, parent);
    drawVertical(c, parent);
  }

  /**
   * -1 for any other layout manager.
   */
  private int getSpanCount(RecyclerView parent) {
    // Column count
    int spanCount = -1;
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
    }
    return spanCount;
  }

  /**
   * Determines if current element is in last row
   *
   * @param pos - position of current element
   * @param spanCount - total span(column) count
   * @param itemsCount - total items count
   * @return true - if current element in last row
   */
  private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int itemsCount) {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      // Subtracts the size of the last row from the count. With 10 items and 4 spans, positions 8
      // and 9 are in the last row. With exactly 8 items, positions 4 to 7 are.
      int lastRowSize = itemsCount % spanCount;
      itemsCount -= lastRowSize == 0 ? spanCount : lastRowSize;
      if (pos >= itemsCount) {
        return true;
      }
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
        int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        if (orientation == StaggeredGridLayoutManager.VERTICAL) {
            int lastRowSize = itemsCount % spanCount;
            if (pos >= itemsCount - (lastRowSize == 0 ? spanCount : lastRowSize)) {return true;}
        } else if (orientation == StaggeredGridLayoutManager.HORIZONTAL) {
            // Here spans are rows, so every spanCount-th item, at positions 2, 5, 8 and so on for
            // 3 spans, counts as being on the last row.
            if ((pos + 1) % spanCount == 0) {return true;}
        }
    }
    return false;
  }

  /**
   * Adds spacingStart to the outer left and spacingEnd to the outer right. Each span gives up the
   * same share. Example: 16 and 16 over 2 spans gives span 0 left +16 and right +0, and span 1
   * left +0 and right +16.
   */
  private void adjustRectForSpan(Rect outRect, int numSpan, int start) {
    if (config.spacingEnd == 0 && config.spacingStart == 0) return;

    int spacing = config.spacingStart + config.spacingEnd;
    int spanSpacing = spacing / numSpan;
    outRect.left += config.spacingStart - start * spanSpacing;
    outRect.right += (start + 1) * spanSpacing - config.spacingStart;
  }

  /**
   * Colours are resolved from resource ids when set, which is the only use of the context. Unset
   * sizes stay 0, and unset colours stay 0, which is fully transparent.
   */
  public static class Builder  {

    int horizontalColor;
    int verticalColor;
    int dividerSize;
    int dividerWidth;
    int spacingStart;
    int spacingEnd;
    boolean includeTopEdge = false;
    boolean includeBottomEdge = false;
    private Context context;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * Sets the horizontal and vertical colours together.
     */
    public Builder setColor(@ColorRes int dividerColorRes) {
      this.horizontalColor = context.getResources().getColor(dividerColorRes);
      this.verticalColor = context.getResources().getColor(dividerColorRes);
      return this;
    }

    public  Builder setHorizontalColor(@ColorRes int dividerHorizontalColorRes) {
      this.horizontalColor = context.getResources().getColor(dividerHorizontalColorRes);
      return this;
    }

    public Builder setDividerSize(@Px int size) {
      dividerSize = size;
      return this;
    }

    /**
     * Sets the horizontal bar thickness and the vertical bar width together.
     */
    public Builder setDividerSizes(@Px int size){
        dividerSize = size;
        dividerWidth = size;
        return this;
    }

    public Builder setVerticalColor(@ColorRes int dividerVerticalColorRes) {
      this.verticalColor = context.getResources().getColor(dividerVerticalColorRes);
      return this;
    }

    public Builder setDividerWidth(@Px int size) {
      dividerWidth = size;
      return this;
    }

    public Builder setIncludeBottomEdge(boolean includeBottomEdge) {
      this.includeBottomEdge = includeBottomEdge;
      return this;
    }

    public Builder setSpacing(@Px int spacingStart, @Px int spacingEnd) {
      this.spacingStart = spacingStart;
      this.spacingEnd = spacingEnd;
      return this;
    }

    public  Builder setIncludeTopEdge(boolean includeTopEdge) {
      this.includeTopEdge = includeTopEdge;
      return this;
    }

    public GridDividerItemDecoration build() {
      return new GridDividerItemDecoration(this);
    }
  }
}
