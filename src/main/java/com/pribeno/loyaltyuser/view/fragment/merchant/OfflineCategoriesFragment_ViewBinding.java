/*
 * Looks up the four views of OfflineCategoriesFragment by id in the inflated root and assigns them
 * to its fields; unbind sets those fields back to null. unbind can only succeed once per binding.
 */
package com.pribeno.loyaltyuser.view.fragment.merchant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class OfflineCategoriesFragment_ViewBinding implements Unbinder {
    private OfflineCategoriesFragment target;

    public OfflineCategoriesFragment_ViewBinding(OfflineCategoriesFragment target, View source) {
        this.target = target;

        // Throws if a view with this id is missing or has the wrong type, naming the field in the
        // message.
        target.layout_coming_soon = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_offline_layout_coming_soon, "field 'layout_coming_soon'", LinearLayout.class);
        target.layout_content = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_offline_layout_content, "field 'layout_content'", LinearLayout.class);
        target.imageView_coming_soon = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_offline_imageview, "field 'imageView_coming_soon'", ImageView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.fragment_merchant_offline_spinner_country, "field 'spinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        OfflineCategoriesFragment target = this.target;
        // A second unbind call throws, because the target was cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields after the view is destroyed stops the fragment from holding on to the
        // old views.
        target.layout_coming_soon = null;
        target.layout_content = null;
        target.imageView_coming_soon = null;
        target.spinner = null;
    }
}
