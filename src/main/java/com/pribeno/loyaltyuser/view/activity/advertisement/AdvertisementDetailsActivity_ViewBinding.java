/*
 * Finds the four views that AdvertisementDetailsActivity binds (name text, content text, WebView
 * and featured image) inside a root view, then sets them back to null on unbind. The one-argument
 * constructor uses the window's decor view as that root. findRequiredViewAsType throws when an id
 * is missing or has the wrong view type, so the detail layout must contain all four ids.
 */
package com.pribeno.loyaltyuser.view.activity.advertisement;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class AdvertisementDetailsActivity_ViewBinding implements Unbinder {
  private AdvertisementDetailsActivity target;

  public AdvertisementDetailsActivity_ViewBinding(AdvertisementDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdvertisementDetailsActivity_ViewBinding(AdvertisementDetailsActivity target,
      View source) {
    this.target = target;

    target.textView_name = Utils.findRequiredViewAsType(source, R.id.activity_advertisement_detail_textview_name, "field 'textView_name'", TextView.class);
    target.textView_content = Utils.findRequiredViewAsType(source, R.id.activity_advertisement_detail_textview_content, "field 'textView_content'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.activity_advertisement_detail_webView, "field 'webView'", WebView.class);
    target.imageView_featuredimage = Utils.findRequiredViewAsType(source, R.id.activity_advertisement_detail_imageview_featuredimage, "field 'imageView_featuredimage'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdvertisementDetailsActivity target = this.target;
    // The target is cleared before the fields, so unbinding twice throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_name = null;
    target.textView_content = null;
    target.webView = null;
    target.imageView_featuredimage = null;
  }
}
