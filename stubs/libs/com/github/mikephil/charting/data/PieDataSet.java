// Stands in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet: the slices and their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private int[] colors = {Color.GRAY};

    public PieDataSet(List<PieEntry> entries, String label) {
        // The label is dropped here, while MPAndroidChart shows it in the legend.
        this.entries = entries;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    /** Used in turn, from the first again when there are more slices than colours. */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    /** The gap between slices: not drawn by this stand-in. */
    public void setSliceSpace(float space) {
    }

    /** How far a selected slice moves out: this stand-in has no selection. */
    public void setSelectionShift(float shift) {
    }
}
