/*
 * Looks up each widget of the profile screen by resource id in a view hierarchy and stores it in
 * the matching field of a ProfileActivity, then clears those fields again on unbind. The
 * one-argument constructor passes the window's decor view as the search root to the two-argument
 * one, so the activity's content view must already be set when binding runs. Every lookup goes
 * through ButterKnife's Utils helpers, which throw when an id is absent or the view has the wrong
 * class, so a missing widget fails at bind time. A binding can be unbound only once.
 */
package com.pribeno.loyaltyuser.view.activity.profile;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Searching from the decor view means any id anywhere in the window's hierarchy is found, not
    // only ids inside the content layout.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // The quoted description names the target field and appears only in the exception message when
    // the lookup or cast fails.
    target.imageView_profile = Utils.findRequiredViewAsType(source, R.id.activity_profile_imageview_profile, "field 'imageView_profile'", ImageView.class);
    target.textView_eda = Utils.findRequiredViewAsType(source, R.id.activity_profile_textview_eda, "field 'textView_eda'", TextView.class);
    target.textView_name = Utils.findRequiredViewAsType(source, R.id.activity_profile_textview_name, "field 'textView_name'", TextView.class);
    target.textView_email = Utils.findRequiredViewAsType(source, R.id.activity_profile_textview_email, "field 'textView_email'", TextView.class);
    target.textView_contact = Utils.findRequiredViewAsType(source, R.id.activity_profile_textview_contact, "field 'textView_contact'", TextView.class);
    target.textView_dob = Utils.findRequiredViewAsType(source, R.id.activity_profile_textview_dob, "field 'textView_dob'", TextView.class);
    target.textView_change_pass = Utils.findRequiredViewAsType(source, R.id.activity_profile_textview_change_pass, "field 'textView_change_pass'", TextView.class);
    target.textView_change_pin = Utils.findRequiredViewAsType(source, R.id.activity_profile_textview_change_pin, "field 'textView_change_pin'", TextView.class);
    target.textView_forgot_pin = Utils.findRequiredViewAsType(source, R.id.activity_profile_textview_forgot_pin, "field 'textView_forgot_pin'", TextView.class);
    // The view behind this id is cast to LinearLayout, so the layout must declare a LinearLayout
    // or a subclass of it here, whatever the field's name suggests.
    target.button_edit_profile = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_edit_profile, "field 'button_edit_profile'", LinearLayout.class);
    target.layout_profile = Utils.findRequiredViewAsType(source, R.id.activity_profile_layout_profile, "field 'layout_profile'", LinearLayout.class);
    target.layout_edit_profile = Utils.findRequiredViewAsType(source, R.id.activity_profile_layout_edit_profile, "field 'layout_edit_profile'", LinearLayout.class);
    target.editText_name = Utils.findRequiredViewAsType(source, R.id.activity_profile_edittext_edit_name, "field 'editText_name'", EditText.class);
    target.editText_email = Utils.findRequiredViewAsType(source, R.id.activity_profile_edittext_edit_email, "field 'editText_email'", EditText.class);
    target.editText_phone = Utils.findRequiredViewAsType(source, R.id.activity_profile_edittext_edit_phone, "field 'editText_phone'", EditText.class);
    // This id is cast to TextView rather than EditText. An EditText in the layout also passes this
    // cast, since EditText extends TextView.
    target.editText_dob = Utils.findRequiredViewAsType(source, R.id.activity_profile_edittext_edit_dob, "field 'editText_dob'", TextView.class);
    target.editText_website = Utils.findRequiredViewAsType(source, R.id.activity_profile_edittext_edit_website, "field 'editText_website'", EditText.class);
    target.textview_website_label = Utils.findRequiredViewAsType(source, R.id.activity_profile_textview_edit_website_label, "field 'textview_website_label'", TextView.class);
    target.textview_website = Utils.findRequiredViewAsType(source, R.id.activity_profile_textview_website, "field 'textview_website'", TextView.class);
    // Both dividers are fetched with findRequiredView and no cast, so the layout may use any View
    // type for these two ids.
    target.divider_website = Utils.findRequiredView(source, R.id.activity_profile_divider_website, "field 'divider_website'");
    target.divider_edit_website = Utils.findRequiredView(source, R.id.activity_profile_divider_edit_website, "field 'divider_edit_website'");
    target.button_save = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_save, "field 'button_save'", Button.class);
    target.layout_website = Utils.findRequiredViewAsType(source, R.id.activity_profile_layout_website, "field 'layout_website'", LinearLayout.class);
    target.progressbar_profile = Utils.findRequiredViewAsType(source, R.id.activity_profile_progress, "field 'progressbar_profile'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.activity_profile_webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the activity while any repeated call finds null and throws.
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be garbage collected even if the activity
    // object outlives its window.
    target.imageView_profile = null;
    target.textView_eda = null;
    target.textView_name = null;
    target.textView_email = null;
    target.textView_contact = null;
    target.textView_dob = null;
    target.textView_change_pass = null;
    target.textView_change_pin = null;
    target.textView_forgot_pin = null;
    target.button_edit_profile = null;
    target.layout_profile = null;
    target.layout_edit_profile = null;
    target.editText_name = null;
    target.editText_email = null;
    target.editText_phone = null;
    target.editText_dob = null;
    target.editText_website = null;
    target.textview_website_label = null;
    target.textview_website = null;
    target.divider_website = null;
    target.divider_edit_website = null;
    target.button_save = null;
    target.layout_website = null;
    target.progressbar_profile = null;
    target.webView = null;
  }
}
