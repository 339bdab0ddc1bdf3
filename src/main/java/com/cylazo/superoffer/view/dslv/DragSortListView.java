package com.cylazo.superoffer.view.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows are reordered by dragging: a long press lifts a row, it follows the
 * finger, and on release the DropListener is told the row's old and new positions. The list
 * itself is left as it is; the listener moves the item in its data.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private final Paint dragPaint = new Paint();
    private View dragView;
    private Bitmap dragBitmap;
    private int dragFrom = INVALID_POSITION;
    private int dragY;
    private int touchOffset;
    private int lastTouchY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 200 of 255, so the floating row is a little see-through.
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                // Returning true consumes the long press, so no item click follows.
                return true;
            }
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    private void startDrag(View row, int position) {
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        // The row is drawn into the bitmap before it is hidden, so the floating copy looks like
        // it.
        row.draw(new Canvas(dragBitmap));
        dragView = row;
        dragFrom = position;
        // lastTouchY was set by the touch events before the long press. The offset keeps the
        // finger on the same spot of the row.
        touchOffset = lastTouchY - row.getTop();
        dragY = row.getTop();
        row.setVisibility(INVISIBLE);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastTouchY = (int) ev.getY();
        // While dragging, the list takes every touch, so its rows get none.
        return dragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        lastTouchY = (int) ev.getY();
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the bitmap moves; the list does not scroll while dragging.
                dragY = lastTouchY - touchOffset;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Worked out before the drag state is cleared.
                int to = positionAt(lastTouchY);
                int from = dragFrom;
                // The row is shown again before the listener runs, so it is visible when the data
                // change.
                dragView.setVisibility(VISIBLE);
                dragView = null;
                dragBitmap = null;
                dragFrom = INVALID_POSITION;
                invalidate();
                // A cancel ends the drag without a drop.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dropListener != null) {
                    dropListener.drop(from, to);
                }
                break;
        }
        return true;
    }

    /**
     * The position of the row under y; above the first shown row it is that row, below the last
     * (or between rows) the nearest one above.
     */
    private int positionAt(int y) {
        int position = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Children are in top-to-bottom order, so the last one whose top is at or above y
            // wins.
            if (y >= getChildAt(i).getTop()) {
                position = getFirstVisiblePosition() + i;
            }
        }
        // The clamp keeps the position within the adapter's items.
        return Math.min(position, getCount() - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the rows, so the bitmap floats over them at the left edge.
            canvas.drawBitmap(dragBitmap, 0, dragY, dragPaint);
        }
    }
}
