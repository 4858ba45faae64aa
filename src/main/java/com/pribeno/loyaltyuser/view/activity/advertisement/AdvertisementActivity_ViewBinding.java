/*
 * Finds the three views that AdvertisementActivity binds inside a root view and assigns them to
 * its fields, then sets them back to null on unbind. The one-argument constructor uses the
 * window's decor view as that root. findRequiredViewAsType throws if an id is missing or has the
 * wrong view type, so the layout must contain all three ids.
 */
package com.pribeno.loyaltyuser.view.activity.advertisement;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class AdvertisementActivity_ViewBinding implements Unbinder {
  private AdvertisementActivity target;

  public AdvertisementActivity_ViewBinding(AdvertisementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdvertisementActivity_ViewBinding(AdvertisementActivity target, View source) {
    this.target = target;

    target.recyclerView_option = Utils.findRequiredViewAsType(source, R.id.activity_advertisement_recyclerview_merchant, "field 'recyclerView_option'", RecyclerView.class);
    target.textView_tootbar_title = Utils.findRequiredViewAsType(source, R.id.activity_advertisement_toolbar_title, "field 'textView_tootbar_title'", TextView.class);
    target.textView_message = Utils.findRequiredViewAsType(source, R.id.activity_advertisement_textview_message, "field 'textView_message'", TextView.class);
  }

  @Override
  public void unbind() {
    AdvertisementActivity target = this.target;
    // unbind works once: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView_option = null;
    target.textView_tootbar_title = null;
    target.textView_message = null;
  }
}
