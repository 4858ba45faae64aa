/*
 * Binds ForgotPassActivity's views to their layout views by id: the title and result labels, the
 * email field, the submit, resend and return buttons, and the info and result panels. unbind
 * clears the same set of views. The one-argument constructor searches the window's decor view, so
 * setContentView must have run first.
 */
package com.pribeno.loyaltyuser.view.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class ForgotPassActivity_ViewBinding implements Unbinder {
  private ForgotPassActivity target;

  public ForgotPassActivity_ViewBinding(ForgotPassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPassActivity_ViewBinding(ForgotPassActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws an exception naming the field when the id is absent
    // or the view's class does not match. A layout edit that removes or retypes any of these views
    // therefore fails when the activity binds.
    target.textView_toolbar_title = Utils.findRequiredViewAsType(source, R.id.activity_forgot_pass_toolbar_title, "field 'textView_toolbar_title'", TextView.class);
    target.textView_result = Utils.findRequiredViewAsType(source, R.id.activity_forgot_pass_textview_result, "field 'textView_result'", TextView.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.activity_forgot_pass_edittext_email, "field 'editTextEmail'", EditText.class);
    target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.activity_forgot_pass_button_submit, "field 'buttonSubmit'", Button.class);
    target.buttonResend = Utils.findRequiredViewAsType(source, R.id.activity_forgot_pass_button_resend, "field 'buttonResend'", Button.class);
    target.buttonReturn = Utils.findRequiredViewAsType(source, R.id.activity_forgot_pass_button_return, "field 'buttonReturn'", Button.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.activity_forgot_pass_layout_info, "field 'layoutInfo'", LinearLayout.class);
    target.layoutResult = Utils.findRequiredViewAsType(source, R.id.activity_forgot_pass_layout_result, "field 'layoutResult'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ForgotPassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are nulled, so calling unbind a second
    // time throws the check above.
    this.target = null;

    target.textView_toolbar_title = null;
    target.textView_result = null;
    target.editTextEmail = null;
    target.buttonSubmit = null;
    target.buttonResend = null;
    target.buttonReturn = null;
    target.layoutInfo = null;
    target.layoutResult = null;
  }
}
