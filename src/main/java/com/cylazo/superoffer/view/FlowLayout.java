/*
 * Places children in rows that wrap at the right padding edge. onMeasure and onLayout both walk
 * the children, skipping GONE ones and adding each width to x. They start a new row when a child
 * would cross the edge, unless it is first on its row, so an over-wide child gets a row of its
 * own. Measuring also reports the last child of each row to onLineEnd for subclasses. Layout
 * repeats the wrapping with the final width and the measured child sizes.
 */
package com.cylazo.superoffer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit, as
 * for tags. Children keep their own size; the padding of this view is respected.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width gives no limit, so measuring keeps every child on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineRight = maxWidth - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int widest = 0;
        View last = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // Example: with no padding, width 100 and children 60 and 50 wide, the second would
            // end at 110, so it starts a new row below the first.
            if (!unbounded && x > getPaddingLeft() && x + w > lineRight) {
                onLineEnd(last);
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            last = child;
        }
        // The final row never triggers a wrap, so it is reported here. With no visible children,
        // last is null.
        onLineEnd(last);
        // widest is the rightmost x reached, so only the right padding is added. resolveSize then
        // fits both sizes to the parent's specs.
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Called while measuring with the last child of each line, or null when there is none.
     */
    protected void onLineEnd(View child) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > lineRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
