/*
 * Binds the views of a merchant review screen onto fields of MerchantReviewActivity and clears
 * them again. The one-argument constructor looks the views up under the activity's window decor
 * view, and the two-argument one looks them up under any root it is given. unbind must come after
 * binding and may run only once, because a second call throws.
 */
package com.pribeno.loyaltyuser.view.activity.merchant;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.github.mikephil.charting.charts.BarChart;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class MerchantReviewActivity_ViewBinding implements Unbinder {
  private MerchantReviewActivity target;

  public MerchantReviewActivity_ViewBinding(MerchantReviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup requires a view with that id under source and of the named class; the quoted text
   * names the field in the error raised when a lookup fails.
   */
  public MerchantReviewActivity_ViewBinding(MerchantReviewActivity target, View source) {
    this.target = target;

    target.recyclerView_option = Utils.findRequiredViewAsType(source, R.id.activity_merchant_review_recyclerview, "field 'recyclerView_option'", RecyclerView.class);
    target.textView_tootbar_title = Utils.findRequiredViewAsType(source, R.id.activity_merchant_review_toolbar_title, "field 'textView_tootbar_title'", TextView.class);
    target.textView_message = Utils.findRequiredViewAsType(source, R.id.activity_merchant_review_textview_message, "field 'textView_message'", TextView.class);
    target.textView_average_review = Utils.findRequiredViewAsType(source, R.id.activity_merchant_review_textview_review_average, "field 'textView_average_review'", TextView.class);
    target.textView_total_user_review = Utils.findRequiredViewAsType(source, R.id.activity_merchant_review_textview_total_user_review, "field 'textView_total_user_review'", TextView.class);
    target.ratingBar_average_review = Utils.findRequiredViewAsType(source, R.id.activity_merchant_review_ratingBar_average, "field 'ratingBar_average_review'", MaterialRatingBar.class);
    target.barChart_ratings = Utils.findRequiredViewAsType(source, R.id.activity_merchant_review_barchart_ratings, "field 'barChart_ratings'", BarChart.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first means a repeated unbind hits the
    // IllegalStateException instead of touching the activity again.
    MerchantReviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the activity's references to its views once unbinding is
    // done.
    target.recyclerView_option = null;
    target.textView_tootbar_title = null;
    target.textView_message = null;
    target.textView_average_review = null;
    target.textView_total_user_review = null;
    target.ratingBar_average_review = null;
    target.barChart_ratings = null;
  }
}
