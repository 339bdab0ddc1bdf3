package com.cylazo.superoffer.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page every interval and back to the first after the last.
 * A touch pauses it until the finger is lifted. The duration factor slows the automatic slides.
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 1500;
    private boolean autoScroll;
    private DurationScroller scroller;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages nothing moves, yet the task is still posted again, so
            // scrolling starts once pages arrive.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // On the last of 4 pages, (3 + 1) % 4 returns to 0.
                int item = (getCurrentItem() + 1) % count;
                if (scroller != null) {
                    // The flag is up only for this call, which starts its scroll at once, so user
                    // swipes keep their normal duration.
                    scroller.auto = true;
                }
                // Going back to the first page is a jump, not a slide.
                setCurrentItem(item, item != 0);
                if (scroller != null) {
                    scroller.auto = false;
                }
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Time between two pages, in milliseconds.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated calls from queueing two timers.
        removeCallbacks(next);
        postDelayed(next, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(next);
    }

    /**
     * An automatic slide takes this many times as long as a normal one.
     */
    public void setAutoScrollDurationFactor(double factor) {
        // The field is replaced only once. If reflection fails, slides keep their normal duration
        // and the factor is not stored.
        if (scroller == null) {
            // ViewPager has no setter for its scroller, so its field is replaced.
            try {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
                interpolator.setAccessible(true);
                // Reusing ViewPager's own interpolator keeps the same curve, only slower.
                scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
                field.set(this, scroller);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        scroller.factor = factor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A touch stops the timer. Lifting or cancelling restarts it with a full interval.
                removeCallbacks(next);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(next);
                postDelayed(next, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private static class DurationScroller extends Scroller {
        double factor = 1;
        boolean auto;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // A factor of 3 turns a 250 ms slide into 750 ms. The product is truncated to an int.
            super.startScroll(startX, startY, dx, dy, auto ? (int) (duration * factor) : duration);
        }
    }
}
