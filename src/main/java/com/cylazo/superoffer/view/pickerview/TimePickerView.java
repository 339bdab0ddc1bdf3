/*
 * Builds year and month wheels, plus a day wheel for YEAR_MONTH_DAY, and turns their values into a
 * Date when OK is pressed. The year bounds come from setRange and should be set before setDate,
 * because a NumberPicker only holds values within its current range. For full dates, a change on
 * the year or month wheel re-caps the day wheel to that month's length. setDate recomputes the cap
 * before it sets the day, so a late day in the month is not cut to an earlier month's shorter
 * range.
 */
package com.cylazo.superoffer.view.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date on year, month and day wheels, or a month on year and month wheels.
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    /** null for YEAR_MONTH. */
    private NumberPicker dayWheel;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        yearWheel = addWheel();
        monthWheel = addWheel();
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        if (type == Type.YEAR_MONTH_DAY) {
            dayWheel = addWheel();
            dayWheel.setMinValue(1);
            // A single listener serves both wheels, because the day count depends only on their
            // current values and not on the old or new value it is passed.
            NumberPicker.OnValueChangeListener updateDays = (picker, oldVal, newVal) -> updateDays();
            yearWheel.setOnValueChangedListener(updateDays);
            monthWheel.setOnValueChangedListener(updateDays);
        }
    }

    /**
     * The years offered, both ends included.
     */
    public void setRange(int startYear, int endYear) {
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
    }

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearWheel.setValue(calendar.get(Calendar.YEAR));
        // Calendar months count from 0 and the wheel from 1, so Calendar month 6 shows as 7.
        monthWheel.setValue(calendar.get(Calendar.MONTH) + 1);
        if (dayWheel != null) {
            // The day wheel is capped for the new year and month before the day is set; otherwise
            // day 31 could not be kept while the wheel still ended at 30.
            updateDays();
            dayWheel.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Whether the wheels run round from their last value to their first.
     */
    public void setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
        if (dayWheel != null) {
            dayWheel.setWrapSelectorWheel(cyclic);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /** The day wheel ends at the chosen month's last day, e.g. 29 for February 2020. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current time of day, so the built date falls at midnight.
        calendar.clear();
        // Day 1 exists in every month, so this date never rolls into the next month.
        calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    void onSubmit() {
        if (listener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // Without a day wheel the first of the chosen month is used: month wheel 7 becomes
            // Calendar month 6, day 1, at 00:00.
            calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, dayWheel != null ? dayWheel.getValue() : 1);
            listener.onTimeSelect(calendar.getTime());
        }
    }
}
