/*
 * Shows a progress overlay by adding one inflated view over the activity's content view and
 * removing it on dismiss. Every show call reuses that view, picks spinner or mark from imageRes,
 * and first cancels any pending auto-dismiss; the success and error calls then schedule dismiss
 * after RESULT_DURATION on the main-thread handler. The context must be an Activity, since the
 * constructor casts it.
 */
package com.cylazo.superoffer.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylazo.superoffer.R;

/**
 * A progress overlay laid over the activity's content: a spinner with a status while something
 * runs, or a success / error mark with a status that goes away by itself after a moment.
 */
public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        /** The screen behind stays usable. */
        None,
        /** The screen behind is dimmed and takes no touches. */
        Gradient
    }

    /**
     * Milliseconds a success or error mark stays before dismiss runs.
     */
    private static final long RESULT_DURATION = 1500;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks cancels exactly the pending auto-dismiss.
     */
    private final Runnable dismissTask = this::dismiss;
    private View rootView;
    private ProgressBar progressBar;
    private ImageView statusImage;
    private TextView statusText;

    public SVProgressHUD(Context context) {
        this.activity = (Activity) context;
    }

    public void showWithStatus(String status) {
        showWithStatus(status, SVProgressHUDMaskType.None);
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, 0, maskType);
    }

    public void showSuccessWithStatus(String status) {
        show(status, R.drawable.offer_hud_success, SVProgressHUDMaskType.None);
        // Posted after show, because show clears any pending dismissTask first.
        handler.postDelayed(dismissTask, RESULT_DURATION);
    }

    public void showErrorWithStatus(String status) {
        show(status, R.drawable.offer_hud_error, SVProgressHUDMaskType.None);
        handler.postDelayed(dismissTask, RESULT_DURATION);
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * imageRes 0 shows the spinner instead of a mark.
     */
    private void show(String status, int imageRes, SVProgressHUDMaskType maskType) {
        // Without this, a spinner shown within 1500 ms of a success mark would be removed by the
        // earlier timer.
        handler.removeCallbacks(dismissTask);
        // Inflated on the first show and kept; later calls only update its children.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.offer_layout_svprogresshud, null);
            progressBar = rootView.findViewById(R.id.svprogresshud_progress);
            statusImage = rootView.findViewById(R.id.svprogresshud_image);
            statusText = rootView.findViewById(R.id.svprogresshud_text);
        }
        progressBar.setVisibility(imageRes == 0 ? View.VISIBLE : View.GONE);
        statusImage.setVisibility(imageRes == 0 ? View.GONE : View.VISIBLE);
        if (imageRes != 0) {
            statusImage.setImageResource(imageRes);
        }
        statusText.setText(status);
        boolean masked = maskType == SVProgressHUDMaskType.Gradient;
        // Gradient dims with black at alpha 0x66 and makes the root clickable so it swallows
        // touches; None stays transparent and unclickable so touches pass through.
        rootView.setBackgroundColor(masked ? 0x66000000 : Color.TRANSPARENT);
        rootView.setClickable(masked);
        // Added only when detached, so repeated shows update in place instead of stacking
        // overlays.
        if (rootView.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
