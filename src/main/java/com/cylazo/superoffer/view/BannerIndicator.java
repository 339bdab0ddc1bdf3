/*
 * Draws one dot per page of a bound ViewPager and marks the current page. setViewPager moves the
 * page listener to the new pager and reads its current item. After that, the listener stores each
 * selected position in current and redraws. Measuring and drawing both get the page count from
 * getCount, which is 0 until a pager with an adapter is set.
 */
package com.cylazo.superoffer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a banner, one for each page of the bound ViewPager; the dot of the current
 * page is white, the others half transparent.
 */
public class BannerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int current;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3dp in pixels. At density 2 it is 6px, so each dot cell is 24px wide and
        // the view is 24px tall plus padding.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        current = viewPager.getCurrentItem();
        // The measured width depends on the page count, so a new pager needs a new measure, not
        // just a redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getCount() * radius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // Each dot takes a cell four radii wide; the row is centred in the view.
        float x = (getWidth() - count * radius * 4) / 2f + radius * 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            // Example: with 3 dots, radius 6 and width 100, the row is 72px wide. x starts at
            // (100-72)/2+12 = 26, so the centres are 26, 50 and 74.
            canvas.drawCircle(x + i * radius * 4, y, radius, paint);
        }
    }
}
