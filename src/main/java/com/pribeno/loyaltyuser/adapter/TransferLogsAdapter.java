/*
 * Shows a user's transfer log in a RecyclerView, one child_transfer_logs row per TransferLogs
 * entry. onBindViewHolder formats the transferred and converted amounts with two decimals, takes a
 * number out of the description text, and reformats the created date into a long date and a
 * 12-hour time. It also builds a destination label from the app type and fills the two country
 * labels from string resources. The host TransferLogActivity supplies the assets and resources for
 * the font and strings. setModelList replaces the list and redraws every row; a null list shows no
 * rows.
 */
package com.pribeno.loyaltyuser.adapter;

import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.TransferLogs;
import com.pribeno.loyaltyuser.view.activity.transfer.TransferLogActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TransferLogsAdapter extends RecyclerView.Adapter<TransferLogsAdapter.MyViewHolder> {
    TransferLogActivity context;
    List<TransferLogs> modelList;

    public TransferLogsAdapter(TransferLogActivity context, List<TransferLogs> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    public void setModelList(List<TransferLogs> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.child_transfer_logs, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Calendar.getInstance();

        holder.textview_reference_number.setText(modelList.get(position).getTopup_id());

        new DecimalFormat("###,##0.000000000000000000");
        // Grouped with commas and always two decimals: an amount of "1234.5" prints as "1,234.50"
        // and is shown as "-EP 1,234.50".
        DecimalFormat df = new DecimalFormat("###,##0.00");
        try {
            holder.textview_edp_from.setText("-EP " + df.format(Double.parseDouble(modelList.get(position).getTransferred_amount())));
        } catch (NumberFormatException e) {
            holder.textview_edp_from.setText("-EP " + "");
        }
        try {
            holder.textview_edp_to.setText("+EP " + df.format(Double.parseDouble(modelList.get(position).getConverted_amount())));
        } catch (NumberFormatException e) {
            holder.textview_edp_to.setText("+EP " + "");
        }

        // split treats "to" as a case-sensitive regex that matches anywhere, even inside a word,
        // and index 1 is the text between the first and second match; "Transfer to 12345" yields
        // "12345". A description without "to" throws ArrayIndexOutOfBoundsException.
        String ed2e_number = modelList.get(position).getDescription().split("to")[1].trim();
        holder.textview_ed2e_number.setText("" + ed2e_number);

        // On a ParseException, dt stays the raw created-date string and time stays empty.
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
            // Gives the full month name, day and four-digit year, alongside a 12-hour time with a
            // marker.
            DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            dt = dateFormat.format(date1);
            time = timeFormat.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.textview_textview_date.setText(dt);
        // Upper-casing and dropping dots turns a marker written as "p.m." into "PM", so 02:07 p.m.
        // shows as 02:07 PM.
        holder.textview_textview_time.setText(time.toUpperCase().replace(".", ""));

        String name = "";
        // Codes "0" and "2" give the same label and "1" gives another; any other code leaves name
        // empty, so the text reads just "Transferred To ".
        if (modelList.get(position).getApp_type().equalsIgnoreCase("0")) {
            name = "EDPOINTS App";
        } else if (modelList.get(position).getApp_type().equalsIgnoreCase("1")) {
            name = "ED2E App";
        } else if (modelList.get(position).getApp_type().equalsIgnoreCase("2")) {
            name = "EDPOINTS App";
        }
        holder.textview_description.setText("Transferred To " + name);

        // The font is read from the assets again on every bind.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Calibri Bold.ttf");
        holder.textview_description.setTypeface(type);

        // The "from" label takes the purchaser country as its format argument, while the "to"
        // label is given an empty string.
        holder.textview_from_country.setText(context.getResources().getString(R.string.label_edpoints_amount_from, "" + modelList.get(position).getPurchaser_country()));
        holder.textview_to_country.setText(context.getResources().getString(R.string.label_edpoints_amount_to, ""));
    }

    @Override
    public int getItemCount() {
        if (modelList != null) {
            return modelList.size();
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textview_ed2e_number;
        TextView textview_reference_number;
        TextView textview_edp_from;
        TextView textview_edp_to;
        TextView textview_from_country;
        TextView textview_to_country;
        TextView textview_textview_date;
        TextView textview_textview_time;
        TextView textview_description;
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            textview_ed2e_number = itemView.findViewById(R.id.child_transfer_history_textview_ed2e_number);
            textview_reference_number = itemView.findViewById(R.id.child_transfer_history_textview_reference_number);
            textview_edp_from = itemView.findViewById(R.id.child_transfer_history_textview_edp_from);
            textview_edp_to = itemView.findViewById(R.id.child_transfer_history_textview_edp_to);
            textview_from_country = itemView.findViewById(R.id.child_transfer_history_textview_from_country);
            textview_to_country = itemView.findViewById(R.id.child_transfer_history_textview_to_country);
            textview_textview_date = itemView.findViewById(R.id.child_transfer_history_textview_date);
            textview_textview_time = itemView.findViewById(R.id.child_transfer_history_textview_time);
            textview_description = itemView.findViewById(R.id.child_transfer_history_textview_desc);
            linearLayout = itemView.findViewById(R.id.child_transfer_history_linearlayout);
        }
    }
}
