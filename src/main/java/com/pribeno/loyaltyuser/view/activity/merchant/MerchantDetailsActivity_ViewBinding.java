/*
 * Binds MerchantDetailsActivity's view fields with ButterKnife: the constructor looks up each view
 * by layout id under a root view and stores it on the activity, and unbind clears those fields
 * again. Each lookup is required, so a missing view, or one of another class, stops the binding
 * with an exception that names the field.
 */
package com.pribeno.loyaltyuser.view.activity.merchant;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class MerchantDetailsActivity_ViewBinding implements Unbinder {
    private MerchantDetailsActivity target;

    public MerchantDetailsActivity_ViewBinding(MerchantDetailsActivity target) {
        // With only the activity given, the window's decor view is the search root, so every id in
        // the content layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    public MerchantDetailsActivity_ViewBinding(MerchantDetailsActivity target, View source) {
        this.target = target;

        target.textView_tootbar_title = Utils.findRequiredViewAsType(source, R.id.activity_merchant_detail_toolbar_title, "field 'textView_tootbar_title'", TextView.class);
        target.textView_name = Utils.findRequiredViewAsType(source, R.id.activity_merchant_detail_textview_name, "field 'textView_name'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.activity_merchant_detail_webView, "field 'webView'", WebView.class);
        target.button_review = Utils.findRequiredViewAsType(source, R.id.activity_merchant_detail_button_review, "field 'button_review'", Button.class);
        target.imageView_logo = Utils.findRequiredViewAsType(source, R.id.activity_merchant_detail_imageview_logo, "field 'imageView_logo'", ImageView.class);

    }

    @Override
    public void unbind() {
        MerchantDetailsActivity target = this.target;
        // A second unbind finds target already null and throws here instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.textView_tootbar_title = null;
        target.textView_name = null;
        target.webView = null;
        target.button_review = null;
        target.imageView_logo = null;
    }
}
