/*
 * Shows a list of point transfers in a RecyclerView, one child_point_transfer_history row per
 * PointTransfer. onCreateViewHolder inflates a row, and MyViewHolder looks up its six text views
 * once. onBindViewHolder then maps the item's status code to a label and colour, reformats its
 * created date into separate date and time strings, and copies the amount and ids. setModelList
 * swaps the whole list and redraws every row; a null list shows no rows.
 */
package com.pribeno.loyaltyuser.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.PointTransfer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PointTransferAdapter extends RecyclerView.Adapter<PointTransferAdapter.MyViewHolder> {
    int counter;
    Context context;
    List<PointTransfer> modelList;

    public PointTransferAdapter(Context context, List<PointTransfer> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    public void setModelList(List<PointTransfer> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.child_point_transfer_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int statusIndex;
        String status = modelList.get(position).getStatus();
        // The status must be non-null, because switching on a null String throws
        // NullPointerException; only "0", "1" and "2" are recognised, and every other code becomes
        // -1.
        switch (status) {
            case "0":
                statusIndex = 0;
                break;
            case "1":
                statusIndex = 1;
                break;
            case "2":
                statusIndex = 2;
                break;
            default:
                statusIndex = -1;
                break;
        }
        // Index 0 shows PROCESSING, 1 PROCESSED and 2 CANCELLED; -1 falls into the third branch,
        // which clears the label and colours it black, so a code of "5" shows an empty status.
        if (statusIndex == 0) {
            holder.textView_status.setText("PROCESSING");
            holder.textView_status.setTextColor(context.getResources().getColor(R.color.status_processing_color));
        } else if (statusIndex == 1) {
            holder.textView_status.setText("PROCESSED");
            holder.textView_status.setTextColor(context.getResources().getColor(R.color.status_processed_color));
        } else if (statusIndex != 2) {
            holder.textView_status.setText("");
            holder.textView_status.setTextColor(context.getResources().getColor(R.color.colorBlack));
        } else {
            holder.textView_status.setText("CANCELLED");
            holder.textView_status.setTextColor(context.getResources().getColor(R.color.status_cancelled_color));
        }
        holder.textView_amount.setText(modelList.get(position).getEdp_amount());
        // If parsing fails, dt keeps the raw created-date string and time stays empty, so the row
        // still shows the unformatted value.
        String dt = "";
        String time = "";
        try {
            dt = modelList.get(position).getCreated_date();

            TimeZone tz = TimeZone.getDefault();
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.d("timezone value", "TimeZone: " + tz.getDisplayName(false, TimeZone.SHORT) + " | TimeZone ID: " + tz.getID());
            // The parser reads the 24-hour created date in the device zone.
            sdf.setTimeZone(tz);
            Date date1 = sdf.parse(dt);
            // The parsed value is split into an abbreviated month, day and two-digit year, plus a
            // 12-hour time with a marker; for example, 14:07:00 becomes 02:07 PM.
            DateFormat dateFormat = new SimpleDateFormat("MMM-dd-yy");
            DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            dt = dateFormat.format(date1);
            time = timeFormat.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.textView_date.setText(dt);
        holder.textView_time.setText(time);
        holder.textView_ed2e_num.setText(modelList.get(position).getEd2e_id());
        holder.textView_transaction_num.setText(modelList.get(position).getId());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws nothing instead of failing.
        if (modelList != null) {
            return modelList.size();
        }
        return 0;
    }

    /**
     * Holds a row's views so that findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_amount;
        TextView textView_date;
        TextView textView_ed2e_num;
        TextView textView_status;
        TextView textView_time;
        TextView textView_transaction_num;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView_status = itemView.findViewById(R.id.child_point_transfer_textView_status);
            textView_amount = itemView.findViewById(R.id.child_point_transfer_textView_amount);
            textView_date = itemView.findViewById(R.id.child_point_transfer_textView_date);
            textView_time = itemView.findViewById(R.id.child_point_transfer_textView_time);
            textView_ed2e_num = itemView.findViewById(R.id.child_point_transfer_textView_ed2e_num);
            textView_transaction_num = itemView.findViewById(R.id.child_point_transfer_textView_transaction_num);
        }
    }
}
