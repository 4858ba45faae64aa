/*
 * Wires SupportGameActivity's wheel and play-button fields by id and nulls them in unbind. When
 * only the activity is given, lookups use its decor view, and they throw if a view is missing or
 * has the wrong type.
 */
package com.pribeno.loyaltyuser.view.activity.support;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.ui.wheelview.LuckyWheelView;

public class SupportGameActivity_ViewBinding implements Unbinder {
  private SupportGameActivity target;

  public SupportGameActivity_ViewBinding(SupportGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SupportGameActivity_ViewBinding(SupportGameActivity target, View source) {
    this.target = target;

    target.luckyWheelView = Utils.findRequiredViewAsType(source, R.id.activity_support_game_wheelview, "field 'luckyWheelView'", LuckyWheelView.class);
    target.buttonPlay = Utils.findRequiredViewAsType(source, R.id.activity_support_button_play, "field 'buttonPlay'", Button.class);
  }

  @Override
  public void unbind() {
    SupportGameActivity target = this.target;
    // A second unbind call throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.luckyWheelView = null;
    target.buttonPlay = null;
  }
}
