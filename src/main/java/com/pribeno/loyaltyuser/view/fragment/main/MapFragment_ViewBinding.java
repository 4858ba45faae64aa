/*
 * Binds MapFragment's search box, label and progress bar to their views, then clears them again.
 * ButterKnife.bind in MapFragment.onCreateView creates this binding, and onDestroyView calls
 * unbind. The constructor looks up each view by id as a required view of the given type, and
 * unbind nulls the fields so the fragment stops holding the destroyed views.
 */
package com.pribeno.loyaltyuser.view.fragment.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  @UiThread
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    target.editext_search = Utils.findRequiredViewAsType(source, R.id.fragment_map_editText_search, "field 'editext_search'", EditText.class);
    target.textView_label = Utils.findRequiredViewAsType(source, R.id.fragment_map_textview_label, "field 'textView_label'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fragment_map_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // Unbind works once; a second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editext_search = null;
    target.textView_label = null;
    target.progressBar = null;
  }
}
