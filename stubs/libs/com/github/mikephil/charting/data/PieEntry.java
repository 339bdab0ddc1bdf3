// Stands in for MPAndroidChart's com.github.mikephil.charting.data.PieEntry: one slice's value, label and data.
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;
    private final String label;
    private final Object data;

    public PieEntry(float value, String label, Object data) {
        this.value = value;
        this.label = label;
        this.data = data;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public Object getData() {
        return data;
    }
}
