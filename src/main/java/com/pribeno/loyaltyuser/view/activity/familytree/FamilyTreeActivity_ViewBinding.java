/*
 * Connects FamilyTreeActivity's annotated fields to its layout views; ButterKnife.bind(this)
 * creates this class for the activity. The constructor looks up each view by ID under a root view
 * and casts it to the field's type. unbind later clears those fields and may run only once per
 * binding.
 */
package com.pribeno.loyaltyuser.view.activity.familytree;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class FamilyTreeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses null to detect a second call.
   */
  private FamilyTreeActivity target;

  /**
   * The one-argument form searches the whole window, using its decor view as the root.
   */
  public FamilyTreeActivity_ViewBinding(FamilyTreeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FamilyTreeActivity_ViewBinding(FamilyTreeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is missing under source or the view has another
    // type, putting the quoted field description in the message.
    target.textview_toolbar_title = Utils.findRequiredViewAsType(source, R.id.activity_family_tree_toolbar_title, "field 'textview_toolbar_title'", TextView.class);
    target.textview_family_tree = Utils.findRequiredViewAsType(source, R.id.activity_family_tree_textview_message, "field 'textview_family_tree'", TextView.class);
    target.textview_direct_downline = Utils.findRequiredViewAsType(source, R.id.activity_family_tree_textview_direct_downline, "field 'textview_direct_downline'", TextView.class);
    target.textview_total_downline = Utils.findRequiredViewAsType(source, R.id.activity_family_tree_textview_total_downline, "field 'textview_total_downline'", TextView.class);
    target.textview_name = Utils.findRequiredViewAsType(source, R.id.activity_family_tree_textview_name, "field 'textview_name'", TextView.class);
    target.textview_code = Utils.findRequiredViewAsType(source, R.id.activity_family_tree_textview_code, "field 'textview_code'", TextView.class);
    target.textview_card_type = Utils.findRequiredViewAsType(source, R.id.activity_family_tree_textview_card_type, "field 'textview_card_type'", TextView.class);
    target.textview_date_started = Utils.findRequiredViewAsType(source, R.id.activity_family_tree_textview_date_started, "field 'textview_date_started'", TextView.class);
    target.editext_search = Utils.findRequiredViewAsType(source, R.id.activity_family_tree_editText_search, "field 'editext_search'", EditText.class);
    target.textView_label = Utils.findRequiredViewAsType(source, R.id.activity_family_tree_textview_label, "field 'textView_label'", TextView.class);
  }

  @Override
  public void unbind() {
    FamilyTreeActivity target = this.target;
    // A second unbind throws instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the bound views.
    target.textview_toolbar_title = null;
    target.textview_family_tree = null;
    target.textview_direct_downline = null;
    target.textview_total_downline = null;
    target.textview_name = null;
    target.textview_code = null;
    target.textview_card_type = null;
    target.textview_date_started = null;
    target.editext_search = null;
    target.textView_label = null;
  }
}
