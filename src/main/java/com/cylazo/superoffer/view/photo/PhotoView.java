package com.cylazo.superoffer.view.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enable() is called, shows its picture fitted to the view and lets it be
 * zoomed: pinch to zoom (up to 4 times), drag to move the zoomed picture, double tap to zoom in 2
 * times or back out. While zoomed it keeps the touches from its parent (a ViewPager).
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private boolean zoomEnabled;
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        zoomEnabled = true;
        // MATRIX makes the picture follow setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // scale above 1 means zoomed, so a double tap fits the picture again.
                if (scale > 1f) {
                    fit();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags move only a zoomed picture. At scale 1 the picture fits the view and
                // keepInView would centre it anyway.
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                }
                return true;
            }
        });
        // Fits at once in case the picture and the size are already known.
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new picture starts fitted. Before enable(), fit returns early.
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * Shows the whole picture centred in the view, at scale 1.
     */
    private void fit() {
        Drawable drawable = getDrawable();
        // The size is 0 before layout, and onSizeChanged calls fit again once it is known.
        if (!zoomEnabled || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // CENTER keeps the aspect ratio. Example: a 1000x500 picture in a 500x500 view becomes
        // 500x250, 125px from the top.
        matrix.setRectToRect(rect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // scale is relative to the fitted picture and kept between 1 and 4. Example: at 3 with
        // factor 2 it becomes 4.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // The ratio applies only the change about the focus point; from 3 to 4 it is 4/3.
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        keepInView();
    }

    /**
     * Centres the picture on an axis where it is smaller than the view, and leaves no gap at the
     * edges on an axis where it is larger.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // rect becomes the picture's bounds on the view.
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // Example: a 300px-wide picture starting at 50 in a 500px view moves by 200/2 - 50 =
            // 50, to start at 100.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            // A gap at the start edge is closed by moving back by start.
            return -start;
        }
        // A gap at the end edge is closed by moving forward; otherwise no shift.
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event, so pinch, drag and double tap all work.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent may not intercept, so a drag pans the picture instead of
        // turning the page. At scale 1 the pager may take it.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }
}
