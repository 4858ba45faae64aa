/*
 * Binds the WebView, progress bar and toolbar title of TransactionWebviewActivity from its layout,
 * and nulls them again on unbind, following ButterKnife's Unbinder contract.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.initialize;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class TransactionWebviewActivity_ViewBinding implements Unbinder {
  private TransactionWebviewActivity target;

  @UiThread
  public TransactionWebviewActivity_ViewBinding(TransactionWebviewActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionWebviewActivity_ViewBinding(TransactionWebviewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class; the quoted field name
    // appears in that error.
    target.webView = Utils.findRequiredViewAsType(source, R.id.activity_transaction_webview, "field 'webView'", WebView.class);
    target.progressbar_loading = Utils.findRequiredViewAsType(source, R.id.activity_transaction_webview_Progressbar, "field 'progressbar_loading'", ProgressBar.class);
    target.textView_tootbar_title = Utils.findRequiredViewAsType(source, R.id.activity_transaction_webview_toolbar_title, "field 'textView_tootbar_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionWebviewActivity target = this.target;
    // A repeated unbind throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these views after unbind.
    target.webView = null;
    target.progressbar_loading = null;
    target.textView_tootbar_title = null;
  }
}
