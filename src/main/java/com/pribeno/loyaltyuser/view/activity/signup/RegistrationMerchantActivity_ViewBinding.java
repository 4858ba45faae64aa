/*
 * Looks up the merchant registration form's views under a root view and stores each one in a field
 * of a RegistrationMerchantActivity, then clears those fields again. The form has seventeen text
 * fields, three checkboxes, a sign-up button and a country spinner. The constructor assigns every
 * field, and unbind nulls the same fields. The two lists must stay in step: a field that is
 * assigned but not cleared keeps its view referenced after unbinding.
 */
package com.pribeno.loyaltyuser.view.activity.signup;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class RegistrationMerchantActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only while it is bound. It becomes null after unbind, which is also how a
   * second unbind call is detected.
   */
  private RegistrationMerchantActivity target;

  /**
   * Searches from the window's decor view. The form's views can only be found there after the
   * activity's layout has been set as its content.
   */
  public RegistrationMerchantActivity_ViewBinding(RegistrationMerchantActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception if the id is missing under source or if the view is not of the
   * requested class. The quoted field description is used in that exception's message to name the
   * field.
   */
  public RegistrationMerchantActivity_ViewBinding(RegistrationMerchantActivity target,
      View source) {
    this.target = target;

    target.editText_full_name = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_full_name, "field 'editText_full_name'", EditText.class);
    target.editText_address = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_address, "field 'editText_address'", EditText.class);
    target.editText_trader_name = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_trader_name, "field 'editText_trader_name'", EditText.class);
    target.editText_business_address = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_business_address, "field 'editText_business_address'", EditText.class);
    target.editText_products_services_offered = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_products_services_offered, "field 'editText_products_services_offered'", EditText.class);
    target.editText_tin = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_tin, "field 'editText_tin'", EditText.class);
    target.editText_bank_name = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_bank_name, "field 'editText_bank_name'", EditText.class);
    target.editText_branch = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_branch, "field 'editText_branch'", EditText.class);
    target.editText_account_name = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_account_name, "field 'editText_account_name'", EditText.class);
    target.editText_account_number = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_account_number, "field 'editText_account_number'", EditText.class);
    target.editText_name_of_contact = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_name_of_contact, "field 'editText_name_of_contact'", EditText.class);
    target.editText_contact_number = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_contact_number, "field 'editText_contact_number'", EditText.class);
    target.editText_operating_hours = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_operating_hours, "field 'editText_operating_hours'", EditText.class);
    target.editText_website = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_website, "field 'editText_website'", EditText.class);
    target.editText_email_address_merchant = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_email_address_merchant, "field 'editText_email_address_merchant'", EditText.class);
    target.editText_brief_description = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_brief_description, "field 'editText_brief_description'", EditText.class);
    target.editText_merchant_location = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_editText_merchant_location, "field 'editText_merchant_location'", EditText.class);
    target.checkBox_accept_1 = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_checkBox_accept_1, "field 'checkBox_accept_1'", CheckBox.class);
    target.checkBox_accept_2 = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_checkBox_accept_2, "field 'checkBox_accept_2'", CheckBox.class);
    target.checkBox_accept_3 = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_checkBox_accept_3, "field 'checkBox_accept_3'", CheckBox.class);
    target.button_sign_up = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_button_sign_up, "field 'button_sign_up'", Button.class);
    // The spinner field is filled from the country spinner id, so the field name and the id
    // differ. A rename on either side must keep this pairing.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.activity_register_merchant_spinner_country, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    RegistrationMerchantActivity target = this.target;
    // Calling unbind twice throws rather than passing silently, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference before the view fields are nulled, so this binding object no longer
    // keeps the activity reachable.
    this.target = null;

    // After this, any access to these fields in the activity sees null instead of a view.
    target.editText_full_name = null;
    target.editText_address = null;
    target.editText_trader_name = null;
    target.editText_business_address = null;
    target.editText_products_services_offered = null;
    target.editText_tin = null;
    target.editText_bank_name = null;
    target.editText_branch = null;
    target.editText_account_name = null;
    target.editText_account_number = null;
    target.editText_name_of_contact = null;
    target.editText_contact_number = null;
    target.editText_operating_hours = null;
    target.editText_website = null;
    target.editText_email_address_merchant = null;
    target.editText_brief_description = null;
    target.editText_merchant_location = null;
    target.checkBox_accept_1 = null;
    target.checkBox_accept_2 = null;
    target.checkBox_accept_3 = null;
    target.button_sign_up = null;
    target.spinner = null;
  }
}
