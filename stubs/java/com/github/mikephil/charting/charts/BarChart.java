/*
 * Stand-in for MPAndroidChart's BarChart (not served here): a plain view that draws the first data
 * set's bars from zero, with their values above and the x-axis labels below.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
    }

    /**
     * Ignored: no border is drawn, whereas the library's chart draws one around its content when
     * this is true.
     */
    public void setDrawBorders(boolean drawBorders) {
    }

    /** The stand-in draws the bars at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this draws nothing, where the library's chart writes its no-data text; only
        // the first data set is drawn, while the library draws them all.
        if (data == null || data.getDataSets().isEmpty()) return;
        IBarDataSet set = data.getDataSets().get(0);
        List<BarEntry> entries = set.getEntries();
        if (entries.isEmpty()) return;
        float max = 0;
        for (BarEntry e : entries) max = Math.max(max, e.getY());
        float textSize = data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float slot = (float) getWidth() / entries.size();
        float bottom = getHeight() - textSize * 1.5f;
        float top = textSize * 1.5f;
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float centre = slot * i + slot / 2;
            float barTop = max == 0 ? bottom : bottom - (bottom - top) * e.getY() / max;
            paint.setColor(set.getColor(i));
            canvas.drawRect(centre - slot / 3, barTop, centre + slot / 3, bottom, paint);
            paint.setColor(data.getValueTextColor());
            canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), centre, barTop - textSize / 3, paint);
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX()), centre, getHeight() - textSize / 3, paint);
            }
        }
    }
}
