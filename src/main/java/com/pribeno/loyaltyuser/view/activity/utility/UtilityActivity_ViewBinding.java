/*
 * Connects UtilityActivity's four text views to their layout ids and later releases them. The
 * constructors fill the fields, and unbind() empties them once and throws if called again.
 */
package com.pribeno.loyaltyuser.view.activity.utility;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class UtilityActivity_ViewBinding implements Unbinder {
  private UtilityActivity target;

  @UiThread
  public UtilityActivity_ViewBinding(UtilityActivity target) {
    // Looks the views up under the window's decor view, so the activity's layout must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UtilityActivity_ViewBinding(UtilityActivity target, View source) {
    this.target = target;

    target.textView_tootbar_title = Utils.findRequiredViewAsType(source, R.id.activity_utility_toolbar_title, "field 'textView_tootbar_title'", TextView.class);
    target.textView_message = Utils.findRequiredViewAsType(source, R.id.activity_utility_textview_message, "field 'textView_message'", TextView.class);
    target.textView_label = Utils.findRequiredViewAsType(source, R.id.activity_utility_textview_label, "field 'textView_label'", TextView.class);
    // The search field is bound as a TextView, matching the activity's field type, which is all
    // its text-change watching needs.
    target.editext_search = Utils.findRequiredViewAsType(source, R.id.activity_utility_editText_search, "field 'editext_search'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UtilityActivity target = this.target;
    // A null target means unbind() has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_tootbar_title = null;
    target.textView_message = null;
    target.textView_label = null;
    target.editext_search = null;
  }
}
