/*
 * Stand-in for MPAndroidChart (not served here): the chart's X axis.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
