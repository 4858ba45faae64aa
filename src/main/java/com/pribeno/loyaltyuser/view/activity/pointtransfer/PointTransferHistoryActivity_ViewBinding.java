/*
 * Finds the history screen's two date fields, search button, result count, total, message text and
 * list by id and assigns them to the activity's fields. The views are looked up from a given root
 * view, or from the window's decor view when none is passed. unbind() clears the same seven fields
 * and forgets the activity, and a second call throws IllegalStateException.
 */
package com.pribeno.loyaltyuser.view.activity.pointtransfer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribeno.loyaltyuser.R;

public class PointTransferHistoryActivity_ViewBinding implements Unbinder {
  private PointTransferHistoryActivity target;

  public PointTransferHistoryActivity_ViewBinding(PointTransferHistoryActivity target) {
    // The window's decor view covers the whole layout, so the activity's content must already be
    // set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public PointTransferHistoryActivity_ViewBinding(PointTransferHistoryActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class raises an error that quotes the field description
    // given here.
    target.textView_date_from = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_history_textview_date_start, "field 'textView_date_from'", TextView.class);
    target.textView_date_to = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_history_textview_date_end, "field 'textView_date_to'", TextView.class);
    target.button_search = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_history_button_search, "field 'button_search'", ImageView.class);
    target.textView_result_count = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_history_textview_result_count, "field 'textView_result_count'", TextView.class);
    target.textView_total_point = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_history_textview_total_point, "field 'textView_total_point'", TextView.class);
    target.textView_message = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_history_textview_message, "field 'textView_message'", TextView.class);
    // Fills the instance field recyclerview; the activity's static recyclerView is assigned
    // separately in initGUI.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.activity_point_transfer_history_recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PointTransferHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind() hit the check above.
    this.target = null;

    target.textView_date_from = null;
    target.textView_date_to = null;
    target.button_search = null;
    target.textView_result_count = null;
    target.textView_total_point = null;
    target.textView_message = null;
    target.recyclerview = null;
  }
}
