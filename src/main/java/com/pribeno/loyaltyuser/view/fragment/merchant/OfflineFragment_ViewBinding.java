/*
 * Looks up the five views of OfflineFragment by id in the inflated root and assigns them to its
 * fields; unbind sets them back to null. The binding can be unbound only once.
 */
package com.pribeno.loyaltyuser.view.fragment.merchant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class OfflineFragment_ViewBinding implements Unbinder {
    private OfflineFragment target;

    public OfflineFragment_ViewBinding(OfflineFragment target, View source) {
        this.target = target;

        target.layout_coming_soon = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_offline_layout_coming_soon, "field 'layout_coming_soon'", LinearLayout.class);
        target.layout_content = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_offline_layout_content, "field 'layout_content'", LinearLayout.class);
        target.imageView_coming_soon = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_offline_imageview, "field 'imageView_coming_soon'", ImageView.class);
        // Throws if the view is missing or is not a RecyclerView, naming the field in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_offline_recyclerview_merchant, "field 'recyclerView'", RecyclerView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_offline_spinner_country, "field 'spinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        OfflineFragment target = this.target;
        // A repeated unbind throws, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every bound field after the view is destroyed keeps the fragment from
        // referencing the old views.
        target.layout_coming_soon = null;
        target.layout_content = null;
        target.imageView_coming_soon = null;
        target.recyclerView = null;
        target.spinner = null;
    }
}
