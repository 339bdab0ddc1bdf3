// Stands in for MPAndroidChart's com.github.mikephil.charting.components.Description: the chart's caption
// (this stand-in draws none).
package com.github.mikephil.charting.components;

public class Description {

    public void setText(String text) {
    }
}
