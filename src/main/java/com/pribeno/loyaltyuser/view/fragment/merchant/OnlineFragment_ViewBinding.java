/*
 * Connects OnlineFragment's four annotated view fields, including the merchant grid's
 * RecyclerView, to views looked up by id and type in source, failing when a required view is
 * missing or mistyped; unbind nulls them again.
 */
package com.pribeno.loyaltyuser.view.fragment.merchant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class OnlineFragment_ViewBinding implements Unbinder {
    private OnlineFragment target;

    public OnlineFragment_ViewBinding(OnlineFragment target, View source) {
        this.target = target;

        target.layout_coming_soon = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_online_layout_coming_soon, "field 'layout_coming_soon'", LinearLayout.class);
        target.imageView_coming_soon = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_online_imageview, "field 'imageView_coming_soon'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_online_recyclerview_merchant, "field 'recyclerView'", RecyclerView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_online_spinner_country, "field 'spinner'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnlineFragment target = this.target;
        // The target is cleared on the first unbind, so any later call throws
        // IllegalStateException rather than touching the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_coming_soon = null;
        target.imageView_coming_soon = null;
        target.recyclerView = null;
        target.spinner = null;
    }
}
