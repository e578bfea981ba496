/*
 * Draws one-color grid lines around the items of a RecyclerView laid out by a GridLayoutManager,
 * and reserves room for them. getItemOffsets insets each item on the right and bottom by the
 * border width, and also on the top for first-row items. onDraw then paints into those gaps:
 * vertical lines along the first row's child edges, stretched down to the last row, and horizontal
 * lines under the first child of each row, plus one left line and one top line. Both methods share
 * mBorderWidth and the Paint set up in the constructor.
 */
package com.milavan.ntms.lib.widget.recycleview.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

  public final static int BORDER_WIDTH = 1;

  public final static int BORDER_COLOR = 0xFF000000;

  private Paint mPaint;

  protected int mBorderWidth = BORDER_WIDTH;

  protected int mBorderColor = BORDER_COLOR;

  /**
   * A width of zero or less keeps the default of 1. The color is copied into the Paint only here,
   * so later changes to mBorderColor do not reach drawing.
   */
  public GridItemDecoration(int borderColor, int borderWidth) {
    if (borderWidth > 0) {
      this.mBorderWidth = borderWidth;
    }

    this.mBorderColor = borderColor;

    mPaint = new Paint();
    mPaint.setColor(mBorderColor);
  }

  public GridItemDecoration() {
    this(BORDER_COLOR, BORDER_WIDTH);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);

    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

    if (layoutManager instanceof GridLayoutManager) {

      int childCount = parent.getChildCount();

      int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

      // Rows are counted from attached children. For example, 7 children in 3 spans give ceil(7/3)
      // = 3 rows.
      int rows = (int) Math.ceil((childCount * 1.0) / spanCount);

      int left = parent.getPaddingLeft();

      int right = parent.getWidth() - parent.getPaddingRight();

      int top = parent.getPaddingTop();
      int bottom;

      // With 7 children and 3 spans, the last row starts at index 6. With no children the index is
      // negative, getChildAt yields null, and the catch below falls back to the padded parent
      // bottom.
      int lastRowStarIndex = (rows - 1) * spanCount;

      try {
        View lastRowStartIndexView = parent.getChildAt(lastRowStarIndex);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lastRowStartIndexView.getLayoutParams();

        bottom = lastRowStartIndexView.getBottom() + layoutParams.bottomMargin;
      } catch (Exception e) {
        bottom = parent.getHeight() - parent.getPaddingBottom();
      }

      // Vertical lines come from the first row only, which holds at most spanCount children; each
      // line runs from top down to the last row's bottom.
      int lastRowItemCount = Math.min(spanCount, childCount);

      for (int i = 0; i < lastRowItemCount; i++) {
        View view = parent.getChildAt(i);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        int _left = view.getRight() + layoutParams.rightMargin;
        int _right = _left + mBorderWidth;
        Rect rect = new Rect(_left, top, _right, bottom);

        c.drawRect(rect, mPaint);

        if (i == 0) {
          _right = view.getLeft() - layoutParams.leftMargin;
          _left = _right - mBorderWidth;

          Rect firstChildRect = new Rect(_left, top, _right, bottom);

          c.drawRect(firstChildRect, mPaint);
        }
      }

      for (int i = 0; i < rows; i++) {
        View view = parent.getChildAt(i * spanCount);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        int _top = view.getBottom() + layoutParams.bottomMargin;
        int _bottom = _top + mBorderWidth;
        Rect rect = new Rect(left, _top, right, _bottom);

        c.drawRect(rect, mPaint);

        if (i == 0) {
          _bottom = view.getTop() - layoutParams.topMargin;
          _top = _bottom - mBorderWidth;

          Rect firstChildRect = new Rect(left, _top, right, _bottom);

          c.drawRect(firstChildRect, mPaint);
        }
      }

    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int childCount = parent.getChildCount();

    int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

    int rows = (int) Math.ceil((childCount * 1.0) / spanCount);

    int pos = parent.getChildLayoutPosition(view);

    int left = 0;

    int right = mBorderWidth;

    int top = 0;

    int bottom = mBorderWidth;

    // only the first row gets a top border
    if (pos < spanCount) {
      top = mBorderWidth;
    }

    outRect.set(left, top, right, bottom);
  }
}
