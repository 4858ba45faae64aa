/*
 * Binds the registration screen's widgets: each field of a RegistrationActivity receives the view
 * found under its resource id, and unbind clears them all. The one-argument constructor searches
 * from the window's decor view, so it has to run after setContentView, which
 * RegistrationActivity.onCreate ensures by binding right after setting its layout. A missing id or
 * a view of the wrong class makes ButterKnife's Utils throw during binding. After unbind, the
 * activity's view fields are null, and a second unbind throws IllegalStateException.
 */
package com.pribeno.loyaltyuser.view.activity.signup;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in. unbind nulls this field, which is how a repeated unbind is detected.
   */
  private RegistrationActivity target;

  public RegistrationActivity_ViewBinding(RegistrationActivity target) {
    // The decor view covers the whole window, so ids in the toolbar and content are both found
    // from here.
    this(target, target.getWindow().getDecorView());
  }

  public RegistrationActivity_ViewBinding(RegistrationActivity target, View source) {
    this.target = target;

    // The quoted text names the field and is used only in the exception message if this lookup or
    // cast fails.
    target.editText_card_number = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_card_number, "field 'editText_card_number'", EditText.class);
    target.editText_activation_code = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_activation_code, "field 'editText_activation_code'", EditText.class);
    target.radioGroup_choice = Utils.findRequiredViewAsType(source, R.id.activity_registration_radioGroup, "field 'radioGroup_choice'", RadioGroup.class);
    target.radioButton_yes = Utils.findRequiredViewAsType(source, R.id.activity_registration_radioButton_yes, "field 'radioButton_yes'", RadioButton.class);
    target.radioButton_no = Utils.findRequiredViewAsType(source, R.id.activity_registration_radioButton_no, "field 'radioButton_no'", RadioButton.class);
    target.editText_account_number = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_account_number, "field 'editText_account_number'", EditText.class);
    target.editText_username = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_username, "field 'editText_username'", EditText.class);
    target.editText_phone = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_mobile_number, "field 'editText_phone'", EditText.class);
    target.editText_email = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_email_address, "field 'editText_email'", EditText.class);
    target.editText_date_of_birth = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_date_of_birth, "field 'editText_date_of_birth'", EditText.class);
    target.editText_password = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_password, "field 'editText_password'", EditText.class);
    target.editText_confirm_password = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_confirm_password, "field 'editText_confirm_password'", EditText.class);
    target.editText_pin = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_pin, "field 'editText_pin'", EditText.class);
    target.editText_confirm_pin = Utils.findRequiredViewAsType(source, R.id.activity_register_editText_confirm_pin, "field 'editText_confirm_pin'", EditText.class);
    // This is the only lookup without a cast, so any View subclass works for the date-of-birth tap
    // target.
    target.view_date_of_birth = Utils.findRequiredView(source, R.id.activity_register_view_date_of_birth, "field 'view_date_of_birth'");
    target.textView_condition = Utils.findRequiredViewAsType(source, R.id.activity_register_textview_condition, "field 'textView_condition'", TextView.class);
    target.checkBox_accept = Utils.findRequiredViewAsType(source, R.id.activity_register_checkBox_accept, "field 'checkBox_accept'", CheckBox.class);
    target.button_sign_up = Utils.findRequiredViewAsType(source, R.id.activity_register_button_sign_up, "field 'button_sign_up'", Button.class);
    // The account-code section is cast to LinearLayout, so the layout must declare that class or a
    // subclass for this id.
    target.linearLayout_eda = Utils.findRequiredViewAsType(source, R.id.activity_register_layout_eda, "field 'linearLayout_eda'", LinearLayout.class);
    target.button_validate_eda = Utils.findRequiredViewAsType(source, R.id.activity_register_button_validate_eda, "field 'button_validate_eda'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is held in a local before the field is cleared, so the nulling below still
    // reaches the activity while a repeated call sees null.
    RegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every reference lets the views be collected even if the activity object is kept
    // alive, for instance by a pending network callback.
    target.editText_card_number = null;
    target.editText_activation_code = null;
    target.radioGroup_choice = null;
    target.radioButton_yes = null;
    target.radioButton_no = null;
    target.editText_account_number = null;
    target.editText_username = null;
    target.editText_phone = null;
    target.editText_email = null;
    target.editText_date_of_birth = null;
    target.editText_password = null;
    target.editText_confirm_password = null;
    target.editText_pin = null;
    target.editText_confirm_pin = null;
    target.view_date_of_birth = null;
    target.textView_condition = null;
    target.checkBox_accept = null;
    target.button_sign_up = null;
    target.linearLayout_eda = null;
    target.button_validate_eda = null;
  }
}
