/*
 * Binds the rating screen's views to the activity's fields. Each constructor looks up every
 * required view by id in a source view and assigns it to the matching package-visible field, and
 * unbind nulls those fields so the activity no longer holds them. Unbinding is one-shot: after the
 * first call the stored target is null, and a second call throws.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.initialize;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

import hyogeun.github.com.colorratingbarlib.ColorRatingBar;

public class RatingReviewActivity_ViewBinding implements Unbinder {
  private RatingReviewActivity target;

  public RatingReviewActivity_ViewBinding(RatingReviewActivity target) {
    // The decor view is used as the root when no explicit source is given, so ids are found
    // anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  public RatingReviewActivity_ViewBinding(RatingReviewActivity target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here, naming the field in the message.
    target.textView_type = Utils.findRequiredViewAsType(source, R.id.activity_rating_and_review_textview_type, "field 'textView_type'", TextView.class);
    target.button_proceed = Utils.findRequiredViewAsType(source, R.id.activity_rating_and_review_button_ok, "field 'button_proceed'", Button.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.activity_rating_and_review_ratingBar, "field 'ratingBar'", ColorRatingBar.class);
    target.editText_description = Utils.findRequiredViewAsType(source, R.id.activity_rating_and_review_editText_description, "field 'editText_description'", EditText.class);
    target.textView_description_count = Utils.findRequiredViewAsType(source, R.id.activity_rating_and_review_textview_description_count, "field 'textView_description_count'", TextView.class);
    target.textView_rating = Utils.findRequiredViewAsType(source, R.id.activity_rating_and_review_textview_rating, "field 'textView_rating'", TextView.class);
  }

  @Override
  public void unbind() {
    RatingReviewActivity target = this.target;
    // Clearing the target first makes a repeated unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_type = null;
    target.button_proceed = null;
    target.ratingBar = null;
    target.editText_description = null;
    target.textView_description_count = null;
    target.textView_rating = null;
  }
}
