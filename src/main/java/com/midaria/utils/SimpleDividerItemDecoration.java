/*
 * Reserves a strip of the given height below every RecyclerView row and paints it in one colour:
 * getItemOffsets makes the room and onDraw fills it, both using the same rounded height.
 */
package com.midaria.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider of the given colour and height (px) below each row.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int height;

    public SimpleDividerItemDecoration(Context context, int color, float height) {
        paint = new Paint();
        paint.setColor(color);
        // The height is rounded to whole pixels once, so 1.5f gives 2, and the gap made by
        // getItemOffsets and the rectangle drawn in onDraw stay the same size.
        this.height = Math.round(height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom edge gets space; each row's left, top and right bounds are left as they
        // are.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin, in the space added after it, and
            // only the children currently attached to the parent are drawn.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
