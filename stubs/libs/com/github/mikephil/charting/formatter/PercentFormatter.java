// Stands in for MPAndroidChart's com.github.mikephil.charting.formatter.PercentFormatter: values as percentages
// (this stand-in writes no values on the chart).
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
