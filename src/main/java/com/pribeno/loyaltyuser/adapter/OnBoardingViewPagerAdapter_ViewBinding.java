/*
 * Connects an OnBoardingViewPagerAdapter to the views of one inflated page: the constructor looks
 * up the description, title and image views by id in the source view and stores them in the
 * adapter's fields, failing if any is missing or has the wrong type. unbind clears those fields
 * and works once per binding; a second call throws IllegalStateException because target is already
 * null.
 */
package com.pribeno.loyaltyuser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class OnBoardingViewPagerAdapter_ViewBinding implements Unbinder {
    private OnBoardingViewPagerAdapter target;

    @UiThread
    public OnBoardingViewPagerAdapter_ViewBinding(OnBoardingViewPagerAdapter target, View source) {
        this.target = target;

        target.textview_desc = Utils.findRequiredViewAsType(source, R.id.child_onboarding_desc, "field 'textview_desc'", TextView.class);
        target.textview_title = Utils.findRequiredViewAsType(source, R.id.child_onboarding_title, "field 'textview_title'", TextView.class);
        target.imageview_image = Utils.findRequiredViewAsType(source, R.id.child_onboarding_image, "field 'imageview_image'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnBoardingViewPagerAdapter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textview_desc = null;
        target.textview_title = null;
        target.imageview_image = null;
    }
}
