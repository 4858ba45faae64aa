/*
 * Binds LoginActivity's views to their layout views by id and clears them on unbind: the
 * forgot-password link, the two customer-type radio buttons, the email and password fields, the
 * login and two sign-up buttons, the remember-me box, the version label and the eye icon. The
 * one-argument constructor searches the activity window's decor view. The two-argument form
 * accepts any root view that contains these ids.
 */
package com.pribeno.loyaltyuser.view.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is missing or its
    // view is not of the requested class. Binding therefore fails as soon as any of these views is
    // removed from the layout or changed to another widget type.
    target.textView_forgot_password = Utils.findRequiredViewAsType(source, R.id.activity_login_textView_forgot_password, "field 'textView_forgot_password'", TextView.class);
    target.radioButton_distributor = Utils.findRequiredViewAsType(source, R.id.activity_login_radioButton_distributor, "field 'radioButton_distributor'", RadioButton.class);
    target.radioButton_merchant = Utils.findRequiredViewAsType(source, R.id.activity_login_radioButton_merchant, "field 'radioButton_merchant'", RadioButton.class);
    target.editText_email = Utils.findRequiredViewAsType(source, R.id.activity_login_editText_email, "field 'editText_email'", EditText.class);
    target.editText_password = Utils.findRequiredViewAsType(source, R.id.activity_login_editText_password, "field 'editText_password'", EditText.class);
    target.button_login = Utils.findRequiredViewAsType(source, R.id.activity_login_button_login, "field 'button_login'", Button.class);
    target.button_sign_up = Utils.findRequiredViewAsType(source, R.id.activity_login_button_distributor_sign_up, "field 'button_sign_up'", Button.class);
    target.button_sign_up_merchant = Utils.findRequiredViewAsType(source, R.id.activity_login_button_merchant_sign_up, "field 'button_sign_up_merchant'", Button.class);
    target.checkBox_remember = Utils.findRequiredViewAsType(source, R.id.activity_login_checkBox_remember, "field 'checkBox_remember'", CheckBox.class);
    target.textView_version = Utils.findRequiredViewAsType(source, R.id.activity_login_textView_version, "field 'textView_version'", TextView.class);
    target.imageView_eye = Utils.findRequiredViewAsType(source, R.id.activity_login_imageView_eye, "field 'imageView_eye'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind call throws. The activity's view fields are
    // then nulled, and any later use of them in LoginActivity would fail.
    this.target = null;

    target.textView_forgot_password = null;
    target.radioButton_distributor = null;
    target.radioButton_merchant = null;
    target.editText_email = null;
    target.editText_password = null;
    target.button_login = null;
    target.button_sign_up = null;
    target.button_sign_up_merchant = null;
    target.checkBox_remember = null;
    target.textView_version = null;
    target.imageView_eye = null;
  }
}
