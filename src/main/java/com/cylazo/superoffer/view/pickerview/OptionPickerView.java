package com.cylazo.superoffer.view.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Picks one entry of a list on a single wheel; each entry shows as its String.valueOf.
 */
public class OptionPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int index);
    }

    private final NumberPicker wheel;
    private OnOptionsSelectListener listener;

    public OptionPickerView(Context context) {
        super(context);
        wheel = addWheel();
        // Without wrapping, the last entry does not lead back to the first.
        wheel.setWrapSelectorWheel(false);
    }

    public void setPicker(List<T> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // The old labels go first, or a shorter list would be checked against them.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // Three items give values 0 to 2. An empty list leaves a single value 0, shown as a
        // number, which OK still reports as index 0.
        wheel.setMaxValue(Math.max(labels.length - 1, 0));
        wheel.setDisplayedValues(labels.length > 0 ? labels : null);
    }

    public void setSelectOptions(int index) {
        // An index outside the list is clamped to the first or last entry, since the wheel does
        // not wrap.
        wheel.setValue(index);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onSubmit() {
        if (listener != null) {
            listener.onOptionsSelect(wheel.getValue());
        }
    }
}
