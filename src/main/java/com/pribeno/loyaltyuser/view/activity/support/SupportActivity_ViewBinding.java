/*
 * Wires SupportActivity's three @BindView fields to their views by id and clears them again in
 * unbind. The one-argument constructor searches the window's decor view. findRequiredViewAsType
 * throws if a view is missing or has another type, naming the quoted field in the message.
 */
package com.pribeno.loyaltyuser.view.activity.support;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class SupportActivity_ViewBinding implements Unbinder {
  private SupportActivity target;

  public SupportActivity_ViewBinding(SupportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SupportActivity_ViewBinding(SupportActivity target, View source) {
    this.target = target;

    target.recyclerView_option = Utils.findRequiredViewAsType(source, R.id.activity_support_recyclerview_option, "field 'recyclerView_option'", RecyclerView.class);
    target.textView_tootbar_title = Utils.findRequiredViewAsType(source, R.id.activity_support_toolbar_title, "field 'textView_tootbar_title'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.activity_support_webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    SupportActivity target = this.target;
    // unbind may run only once; a second call throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView_option = null;
    target.textView_tootbar_title = null;
    target.webView = null;
  }
}
