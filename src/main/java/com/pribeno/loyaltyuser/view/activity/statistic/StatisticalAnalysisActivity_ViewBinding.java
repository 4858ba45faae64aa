/*
 * Connects the activity's chart and five text view fields to views by id, and clears those fields
 * again on unbind.
 */
package com.pribeno.loyaltyuser.view.activity.statistic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

import lecho.lib.hellocharts.view.LineChartView;

public class StatisticalAnalysisActivity_ViewBinding implements Unbinder {
  private StatisticalAnalysisActivity target;

  public StatisticalAnalysisActivity_ViewBinding(StatisticalAnalysisActivity target) {
    // With no root given, the lookup searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public StatisticalAnalysisActivity_ViewBinding(StatisticalAnalysisActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the given type. The quoted field name
    // is used in the error raised if the view is missing or has another type.
    target.textView_today = Utils.findRequiredViewAsType(source, R.id.activity_statistical_analysis_textview_today, "field 'textView_today'", TextView.class);
    target.textView_yesterday = Utils.findRequiredViewAsType(source, R.id.activity_statistical_analysis_textview_yesterday, "field 'textView_yesterday'", TextView.class);
    target.textView_last_week = Utils.findRequiredViewAsType(source, R.id.activity_statistical_analysis_textview_last_week, "field 'textView_last_week'", TextView.class);
    target.textView_last_month = Utils.findRequiredViewAsType(source, R.id.activity_statistical_analysis_textview_last_month, "field 'textView_last_month'", TextView.class);
    target.textView_total = Utils.findRequiredViewAsType(source, R.id.activity_statistical_analysis_textview_total, "field 'textView_total'", TextView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.activity_statistical_analysis_chart, "field 'chart'", LineChartView.class);
  }

  @Override
  public void unbind() {
    StatisticalAnalysisActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views held by the activity after unbinding.
    target.textView_today = null;
    target.textView_yesterday = null;
    target.textView_last_week = null;
    target.textView_last_month = null;
    target.textView_total = null;
    target.chart = null;
  }
}
