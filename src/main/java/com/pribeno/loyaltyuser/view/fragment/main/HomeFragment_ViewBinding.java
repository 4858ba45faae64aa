/*
 * Connects each view field of HomeFragment to its view in the inflated layout, and later clears
 * them all. The constructor looks up fifteen views by id under the given root. unbind sets the
 * same fields back to null and drops the target, so a second unbind call fails.
 */
package com.pribeno.loyaltyuser.view.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.imageview.CircleImageView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind, and null afterwards, which marks the bindings as cleared.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup requires a view of the given type under source with that id. ButterKnife's Utils
    // throws, with a message naming the field, when it is missing or of the wrong type, so a
    // layout lacking any of these ids fails inside onCreateView.
    target.layout_control_button = Utils.findRequiredViewAsType(source, R.id.fragment_home_layout_control_button, "field 'layout_control_button'", LinearLayout.class);
    target.layout_logout = Utils.findRequiredViewAsType(source, R.id.fragment_home_layout_Logout, "field 'layout_logout'", LinearLayout.class);
    target.layout_massage_chair = Utils.findRequiredViewAsType(source, R.id.fragment_home_layout_massage_chair, "field 'layout_massage_chair'", LinearLayout.class);
    target.layout_reload = Utils.findRequiredViewAsType(source, R.id.fragment_home_layout_reload, "field 'layout_reload'", LinearLayout.class);
    target.textView_user_type = Utils.findRequiredViewAsType(source, R.id.fragment_home_textview_user_type, "field 'textView_user_type'", TextView.class);
    target.textView_name = Utils.findRequiredViewAsType(source, R.id.fragment_home_textview_name, "field 'textView_name'", TextView.class);
    target.textView_eda = Utils.findRequiredViewAsType(source, R.id.fragment_home_textview_eda, "field 'textView_eda'", TextView.class);
    target.textView_ed_points = Utils.findRequiredViewAsType(source, R.id.fragment_home_textview_ed_points, "field 'textView_ed_points'", TextView.class);
    target.textView_loyaty_points = Utils.findRequiredViewAsType(source, R.id.fragment_home_textview_loyalty_points, "field 'textView_loyaty_points'", TextView.class);
    target.textView_loyaty_points_title = Utils.findRequiredViewAsType(source, R.id.fragment_home_textview_loyalty_points_title, "field 'textView_loyaty_points_title'", TextView.class);
    target.textView_ed_points_title = Utils.findRequiredViewAsType(source, R.id.fragment_home_textview_ed_points_title, "field 'textView_ed_points_title'", TextView.class);
    target.imageView_profile = Utils.findRequiredViewAsType(source, R.id.fragment_home_imageview_profile, "field 'imageView_profile'", CircleImageView.class);
    target.imageView_show_qr = Utils.findRequiredViewAsType(source, R.id.fragment_home_imageview_show_qr, "field 'imageView_show_qr'", ImageView.class);
    target.imageView_flag = Utils.findRequiredViewAsType(source, R.id.fragment_home_imageview_flag, "field 'imageView_flag'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fragment_home_progress_profile, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field cleared before the views are nulled, so unbind
    // works once and any later call throws.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the old view hierarchy be released while the fragment instance
    // itself lives on.
    target.layout_control_button = null;
    target.layout_logout = null;
    target.layout_massage_chair = null;
    target.layout_reload = null;
    target.textView_user_type = null;
    target.textView_name = null;
    target.textView_eda = null;
    target.textView_ed_points = null;
    target.textView_loyaty_points = null;
    target.textView_loyaty_points_title = null;
    target.textView_ed_points_title = null;
    target.imageView_profile = null;
    target.imageView_show_qr = null;
    target.imageView_flag = null;
    target.progressBar = null;
  }
}
