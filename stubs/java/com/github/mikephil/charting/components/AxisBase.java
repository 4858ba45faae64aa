/*
 * Stand-in for MPAndroidChart (not served here): an axis, its labels and its range.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Grid lines, centred labels and granularity are ignored in this stub, unlike MPAndroidChart,
 * whose AxisBase keeps each for drawing.
 */
public class AxisBase extends ComponentBase {
    private boolean drawLabels = true;
    private ValueFormatter formatter = new ValueFormatter();
    private int textColor = Color.BLACK;

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels && isEnabled();
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
    }

    public void setGranularity(float granularity) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** The stand-in's bars always start at zero. */
    public void setAxisMinimum(float minimum) {
    }
}
