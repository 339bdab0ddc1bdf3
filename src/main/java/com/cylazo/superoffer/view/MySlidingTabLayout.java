package com.cylazo.superoffer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one tab per page, titled with the page title, built from a
 * custom tab layout. A tap on a tab opens its page; the line under the selected tab follows the
 * pager as it scrolls, and the selected tab gets its own text colour and background.
 */
public class MySlidingTabLayout extends HorizontalScrollView {
    /**
     * The scroll view's only child. It holds the tab views and draws the selected line.
     */
    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private int selectedTextColor;
    private int normalTextColor;
    /**
     * Text colours are set only after setTabTextColors. Until then the tabs keep the colours of
     * their layout.
     */
    private boolean hasTextColors;
    private int selectedBackground;
    private int normalBackground;
    private ViewPager viewPager;
    private final PageListener pageListener = new PageListener();

    public MySlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width, so that evenly distributed tabs have the
        // full width to share.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * The layout each tab is inflated from, and the id of the TextView in it that shows the title.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Colour values of the selected line; with more than one, page i uses colour i modulo their
     * number.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // An empty array draws no line, since TabStrip.dispatchDraw returns early.
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    /**
     * Colour resources of the selected tab's title and of the other titles.
     */
    public void setTabTextColors(int selectedColorRes, int normalColorRes) {
        selectedTextColor = ContextCompat.getColor(getContext(), selectedColorRes);
        normalTextColor = ContextCompat.getColor(getContext(), normalColorRes);
        hasTextColors = true;
        updateTabs();
    }

    /**
     * Drawable resources of the selected tab and of the other tabs.
     */
    public void setTabBackgrounds(int selectedDrawableRes, int normalDrawableRes) {
        selectedBackground = selectedDrawableRes;
        normalBackground = normalDrawableRes;
        // A selected resource of 0 leaves the tab backgrounds as their layout sets them.
        updateTabs();
    }

    /**
     * Thickness of the selected line in dp; 0 draws no line.
     */
    public void setSelectedIndicatorHeight(int heightDp) {
        // Example: 2dp at density 3 gives a 6px line.
        tabStrip.indicatorHeight = heightDp * getResources().getDisplayMetrics().density;
        tabStrip.invalidate();
    }

    /**
     * Whether the tabs share the width equally instead of taking the width of their titles.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Applies only to tabs built by a later setViewPager.
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Pixels taken off the selected line's width, half at each end; the line keeps at least half
     * the tab's width.
     */
    public void setSelectedLineMargin(int margin) {
        tabStrip.lineMargin = margin;
        tabStrip.invalidate();
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set before.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        // The tabs are rebuilt from scratch on each call.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // setCustomTabView must have been called before. The strip is passed as parent without
            // attaching, so the tab gets LinearLayout.LayoutParams, which the cast below relies
            // on.
            View tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tabView.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a tap goes to the pager bound most
                    // recently.
                    MySlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // The line starts under the current page, with no scroll offset.
        tabStrip.position = viewPager.getCurrentItem();
        tabStrip.offset = 0;
        updateTabs();
    }

    private void updateTabs() {
        // With no pager yet, tab 0 counts as selected.
        int selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setSelected(i == selected);
            if (hasTextColors) {
                ((TextView) tabView.findViewById(tabViewTextViewId)).setTextColor(i == selected ? selectedTextColor : normalTextColor);
            }
            if (selectedBackground != 0) {
                tabView.setBackgroundResource(i == selected ? selectedBackground : normalBackground);
            }
        }
    }

    /**
     * Scrolls the row so the tab at position (plus offset of the way to the next one) is centred.
     */
    private void scrollToTab(int position, float offset) {
        View tabView = tabStrip.getChildAt(position);
        if (tabView != null) {
            // Example: a tab at left 300, 100 wide, at offset 0.5 gives x = 400. The row scrolls
            // so that x sits at the middle of this view.
            int x = tabView.getLeft() + tabView.getWidth() / 2 + (int) (offset * tabView.getWidth());
            scrollTo(x - getWidth() / 2, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag the line lies between page position and position + 1, a fraction
            // positionOffset of the way.
            tabStrip.position = position;
            tabStrip.offset = positionOffset;
            tabStrip.invalidate();
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // A tap or setCurrentItem without a drag moves the line at once.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.position = position;
                tabStrip.offset = 0;
                tabStrip.invalidate();
                scrollToTab(position, 0);
            }
            // Runs for drags too, so the selected colours and backgrounds change as soon as a page
            // is selected.
            updateTabs();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    /**
     * The tabs in a row, with the selected line drawn over their bottom edge.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        /**
         * A black line until setSelectedIndicatorColors is called.
         */
        int[] colors = {0xFF000000};
        float indicatorHeight;
        int lineMargin;
        int position;
        float offset;

        TabStrip(Context context) {
            super(context);
            indicatorHeight = 2 * getResources().getDisplayMetrics().density;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Drawn after the children, so the line lies over the bottom of the tabs.
            super.dispatchDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null || indicatorHeight <= 0 || colors.length == 0) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            if (offset > 0 && next != null) {
                // Example: a tab at 0-200 with the next at 200-400, at offset 0.25, gives a line
                // at 50-250.
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            float inset = Math.min(lineMargin, (right - left) / 2) / 2;
            // position is never negative here, so the modulo picks a valid index.
            paint.setColor(colors[position % colors.length]);
            canvas.drawRect(left + inset, getHeight() - indicatorHeight, right - inset, getHeight(), paint);
        }
    }
}
