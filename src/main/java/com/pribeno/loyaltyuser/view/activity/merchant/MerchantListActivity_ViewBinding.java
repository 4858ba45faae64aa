/*
 * Binds MerchantListActivity's list, title, search box and label views: the constructor finds each
 * by id under a root view and assigns it to the activity's field, and unbind nulls those fields
 * and drops the activity. A missing id or a view of the wrong class makes the required lookup
 * throw, naming the field.
 */
package com.pribeno.loyaltyuser.view.activity.merchant;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class MerchantListActivity_ViewBinding implements Unbinder {
    private MerchantListActivity target;

    public MerchantListActivity_ViewBinding(MerchantListActivity target) {
        // The decor view covers the whole window, so all ids set by setContentView are reachable
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    public MerchantListActivity_ViewBinding(MerchantListActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_merchant_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.textView_title = Utils.findRequiredViewAsType(source, R.id.activity_merchant_list_toolbar_title, "field 'textView_title'", TextView.class);
        target.editext_search = Utils.findRequiredViewAsType(source, R.id.activity_merchant_list_editText_search, "field 'editext_search'", EditText.class);
        target.textView_label = Utils.findRequiredViewAsType(source, R.id.activity_merchant_list_textview_label, "field 'textView_label'", TextView.class);

    }

    @Override
    public void unbind() {
        MerchantListActivity target = this.target;
        // Once cleared, target stays null, so calling unbind again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.recyclerView = null;
        target.textView_title = null;
        target.editext_search = null;
        target.textView_label = null;
    }
}
