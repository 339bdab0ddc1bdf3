/*
 * Draws 27 labels in equal bands down the view and maps touches to them. onTouchEvent turns the
 * finger's y into a band index and tints the strip. It stores the index in chosen and calls the
 * listener only when the index changes. Lifting or cancelling clears chosen and the tint, and
 * onDraw colours and bolds the chosen label.
 */
package com.cylazo.superoffer.view.country;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylazo.superoffer.R;

/**
 * A vertical strip of the letters A-Z and #. Touching or sliding over it reports the letter
 * under the finger to the listener, once for each new letter.
 */
public class SideBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    public interface TouchingLetterListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TouchingLetterListener listener;
    /**
     * -1 means no letter is being touched, so no label is highlighted.
     */
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(TouchingLetterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == chosen ? R.color.theme_color : R.color.text_default));
            paint.setFakeBoldText(i == chosen);
            // ascent is negative, so this baseline puts the middle of the text at the middle of
            // its band.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f,
                    cell * i + (cell - paint.ascent() - paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Example: with height 540, each of the 27 bands is 20px. y = 105 gives 105/540*27 =
            // 5.25, so index 5, "F".
            int index = (int) (event.getY() / getHeight() * LETTERS.length());
            // Clamping means a finger dragged above or below the strip keeps reporting "A" or "#".
            index = Math.max(0, Math.min(LETTERS.length() - 1, index));
            setBackgroundColor(0x22000000);
            if (index != chosen) {
                chosen = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS.substring(index, index + 1));
                }
            }
        }
        invalidate();
        // Returning true from ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }
}
