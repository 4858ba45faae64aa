/*
 * Butter Knife binding for ScanQRActivity: the constructors find the scanner overlay and the
 * upload icon by ID in a root view and store them in the activity's fields, and unbind clears both
 * fields again.
 */
package com.pribeno.loyaltyuser.view.activity.transaction.qrcode;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.camera.ScannerOverlay;

public class ScanQRActivity_ViewBinding implements Unbinder {
  private ScanQRActivity target;

  /**
   * Uses the window's decor view as the root, so the lookup covers the whole activity layout.
   */
  public ScanQRActivity_ViewBinding(ScanQRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanQRActivity_ViewBinding(ScanQRActivity target, View source) {
    this.target = target;

    target.scannerOverlay = Utils.findRequiredViewAsType(source, R.id.activity_scan_scanoverlay, "field 'scannerOverlay'", ScannerOverlay.class);
    target.imageView_upload = Utils.findRequiredViewAsType(source, R.id.activity_scan_toolbar_upload, "field 'imageView_upload'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Nulling target on the first call makes a second unbind throw.
    ScanQRActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scannerOverlay = null;
    target.imageView_upload = null;
  }
}
