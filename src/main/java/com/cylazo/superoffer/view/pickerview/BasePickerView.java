/*
 * Builds a dialog pinned to the bottom of the screen from the picker layout, and gives subclasses
 * a row of equal-width NumberPicker wheels to fill. A subclass adds its wheels with addWheel in
 * its own constructor, which runs after this one has inflated the layout, and implements onSubmit
 * to read them. The OK button runs onSubmit and then dismisses the dialog, while cancel only
 * dismisses it. The dialog, the title view and the wheel row are made once for each instance and
 * are shared by all of its members.
 */
package com.cylazo.superoffer.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cylazo.superoffer.R;

/**
 * A dialog at the bottom of the screen with a title, cancel, OK and a row of wheels. OK calls
 * onSubmit and closes it.
 */
abstract class BasePickerView {

    private final Dialog dialog;
    private final TextView titleText;
    private final LinearLayout wheels;

    BasePickerView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.offer_dialog_picker, null);
        titleText = view.findViewById(R.id.picker_title);
        wheels = view.findViewById(R.id.picker_wheels);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width, and only as tall as the title bar and wheels need.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.picker_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.picker_ok).setOnClickListener(v -> {
            onSubmit();
            dialog.dismiss();
        });
    }

    abstract void onSubmit();

    NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(wheels.getContext());
        // Keeps focus out of the picker's inner text field, so the value cannot be typed and no
        // soft keyboard opens; only scrolling the wheel changes it.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // A width of 0 with weight 1 shares the row equally among the wheels, for example a third
        // each when there are three.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Whether a tap outside or the back key closes the picker without choosing.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void show() {
        dialog.show();
    }
}
