/*
 * Spaces and colors the gaps of a RecyclerView list. getItemOffsets reserves room after each item
 * but the last, and onDraw paints a spacing-wide band in the paint's color after each child on
 * screen; both read the orientation and spacing fixed in the constructor.
 */
package com.cylazo.superoffer.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of spacing pixels after every item but the last, across a HORIZONTAL list (0) or
 * down a VERTICAL one (1), and fills the gap with color.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int spacing;
    private final Paint paint = new Paint();

    public SpacingItemDecoration(Context context, int orientation, int spacing, int color) {
        this.orientation = orientation;
        this.spacing = spacing;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the item count, so in a list of 5 the item at
        // position 4 gets no offset.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        // Any orientation other than HORIZONTAL is treated as vertical and puts the gap below the
        // item.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.right = spacing;
        } else {
            outRect.bottom = spacing;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + spacing, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + spacing, paint);
            }
        }
    }
}
