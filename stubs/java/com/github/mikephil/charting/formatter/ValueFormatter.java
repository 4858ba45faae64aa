/*
 * Stand-in for MPAndroidChart (not served here): the value formatter the app's chart formatters extend.
 */
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
