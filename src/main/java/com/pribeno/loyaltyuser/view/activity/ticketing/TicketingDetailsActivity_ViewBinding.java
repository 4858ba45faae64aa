/*
 * Connects TicketingDetailsActivity's six view fields, which are four text views, the featured
 * image and the buy button, to views looked up by id under a root view. unbind clears them all
 * again. Each field is assigned directly on the activity, so the fields must be reachable from
 * this package and must exist under these ids in the layout that was set.
 */
package com.pribeno.loyaltyuser.view.activity.ticketing;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TicketingDetailsActivity_ViewBinding implements Unbinder {
  private TicketingDetailsActivity target;

  public TicketingDetailsActivity_ViewBinding(TicketingDetailsActivity target) {
    // The decor view is used as the root, so this needs the activity's content view to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  public TicketingDetailsActivity_ViewBinding(TicketingDetailsActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another class fails at bind time, and
    // the quoted field name appears in the error.
    target.textView_name = Utils.findRequiredViewAsType(source, R.id.activity_ticketing_detail_textview_name, "field 'textView_name'", TextView.class);
    target.textView_content = Utils.findRequiredViewAsType(source, R.id.activity_ticketing_detail_textview_content, "field 'textView_content'", TextView.class);
    target.textView_time = Utils.findRequiredViewAsType(source, R.id.activity_ticketing_detail_textview_time, "field 'textView_time'", TextView.class);
    target.textView_rate = Utils.findRequiredViewAsType(source, R.id.activity_ticketing_detail_textview_rate, "field 'textView_rate'", TextView.class);
    target.imageView_featuredimage = Utils.findRequiredViewAsType(source, R.id.activity_ticketing_detail_imageview_featuredimage, "field 'imageView_featuredimage'", ImageView.class);
    // The field named button holds the view with the buy button id.
    target.button = Utils.findRequiredViewAsType(source, R.id.activity_ticketing_detail_button_buy, "field 'button'", Button.class);
  }

  @Override
  public void unbind() {
    TicketingDetailsActivity target = this.target;
    // A second unbind throws, because the line below clears target after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_name = null;
    target.textView_content = null;
    target.textView_time = null;
    target.textView_rate = null;
    target.imageView_featuredimage = null;
    target.button = null;
  }
}
