// Stands in for MPAndroidChart's com.github.mikephil.charting.components.Legend: where and how big the legend is
// (this stand-in draws none).
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART_CENTER
    }

    public void setPosition(LegendPosition position) {
    }

    public void setTextSize(float textSize) {
    }
}
