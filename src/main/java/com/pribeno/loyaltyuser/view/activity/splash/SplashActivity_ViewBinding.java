package com.pribeno.loyaltyuser.view.activity.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

/**
 * Binds the splash logo by id. A view missing from the layout, or of the wrong type, throws at
 * bind time with the field name in the message.
 */
public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.activity_splash_imageview_logo, "field 'imageViewLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewLogo = null;
    }
}
