/*
 * Connects OnlineCategoriesFragment's four annotated view fields to views looked up by id and type
 * in source, failing when a required view is missing or of the wrong type. unbind nulls the same
 * four fields so the fragment no longer holds the destroyed views.
 */
package com.pribeno.loyaltyuser.view.fragment.merchant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class OnlineCategoriesFragment_ViewBinding implements Unbinder {
    private OnlineCategoriesFragment target;

    public OnlineCategoriesFragment_ViewBinding(OnlineCategoriesFragment target, View source) {
        this.target = target;

        target.layout_coming_soon = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_online_layout_coming_soon, "field 'layout_coming_soon'", LinearLayout.class);
        target.layout_content = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_online_layout_content, "field 'layout_content'", LinearLayout.class);
        target.imageView_coming_soon = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_online_imageview, "field 'imageView_coming_soon'", ImageView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_online_spinner_country, "field 'spinner'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnlineCategoriesFragment target = this.target;
        // The target reference is cleared on the first call, so a second unbind throws
        // IllegalStateException instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_coming_soon = null;
        target.layout_content = null;
        target.imageView_coming_soon = null;
        target.spinner = null;
    }
}
