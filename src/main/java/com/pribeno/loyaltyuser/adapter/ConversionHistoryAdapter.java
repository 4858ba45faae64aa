/*
 * A RecyclerView adapter that lists EDCoin conversions, one row per entry with reference number,
 * EDC debited, EP credited, date, time and description. setModelList swaps the whole list and
 * rebinds, and getItemCount treats a null list as empty. onBindViewHolder parses the amount
 * strings into doubles and splits the 24-hour created timestamp into a date text and a 12-hour
 * time text.
 */
package com.pribeno.loyaltyuser.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.EDCoin;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ConversionHistoryAdapter extends RecyclerView.Adapter<ConversionHistoryAdapter.MyViewHolder> {
    Context context;
    List<EDCoin> modelList;

    public ConversionHistoryAdapter(Context context, List<EDCoin> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    /**
     * This replaces the list reference rather than copying the list, and notifyDataSetChanged
     * makes every visible row rebind; passing null shows no rows.
     */
    public void setModelList(List<EDCoin> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.child_conversion_history, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final Calendar cal = Calendar.getInstance();

        holder.textview_reference_number.setText(modelList.get(position).getReference_no());

        // Both amounts arrive as strings and must parse as numbers; a non-numeric value throws
        // here, outside the date try block, before the row is filled.
        Double edc_amount = Double.parseDouble(modelList.get(position).getEdc_amount());
        Double edp_amount = Double.parseDouble(modelList.get(position).getEdp_amount());

        // The EDC pattern prints a long fixed run of decimals and the EP pattern exactly two, both
        // with grouping in the default locale. For example, an EP amount of 1234.5 becomes "+EP
        // 1,234.50".
        DecimalFormat formatter_edc = new DecimalFormat("###,##0.000000000000000000");
        DecimalFormat formatter_edp = new DecimalFormat("###,##0.00");

        holder.textview_textview_edc.setText("-EDC " + formatter_edc.format(edc_amount));
        holder.textview_textview_edp.setText("+EP " + formatter_edp.format(edp_amount));

        // On a parse failure the raw created date is shown and the time is left empty
        String date = "";
        String time = "";
        try {
            date = modelList.get(position).getCreated_date();
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.d("timezone value", "TimeZone: " + tz.getDisplayName(false, TimeZone.SHORT) + " | TimeZone ID: " + tz.getID());
            // The parser reads the 24-hour created date in the device zone.
            sdf.setTimeZone(tz);
            // The stored text must begin with the exact pattern yyyy-MM-dd HH:mm:ss, with hours on
            // a 24-hour clock.
            Date convertedDate = sdf.parse(date);

            // The output formats also use the device zone, so the clock time shown equals the
            // stored one. For example, a stored 14:05:00 becomes 02:05 PM, and the date becomes a
            // short month name, day and year joined by dashes.
            SimpleDateFormat format_date = new SimpleDateFormat("MMM-dd-yyyy");
            SimpleDateFormat format_time = new SimpleDateFormat("hh:mm a");
            date = format_date.format(convertedDate);
            time = format_time.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.textview_textview_date.setText(date);
        // Uppercasing and dropping dots turns marker styles such as "p.m." into "PM"; after a
        // parse failure the time is empty, so this yields an empty string.
        holder.textview_textview_time.setText(time.toUpperCase().replace(".", ""));
        holder.textview_description.setText(modelList.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return (modelList != null) ? modelList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        TextView textview_reference_number,
                textview_textview_edc
                ,textview_textview_edp
                ,textview_textview_date
                ,textview_textview_time
                ,textview_description;

        /**
         * Each row's views are looked up once here and reused whenever RecyclerView rebinds the
         * holder to another position.
         */
        public MyViewHolder(View view) {
            super(view);
            textview_reference_number = view.findViewById(R.id.child_conversion_history_textview_reference_number);
            textview_textview_edc = view.findViewById(R.id.child_conversion_history_textview_edc);
            textview_textview_edp = view.findViewById(R.id.child_conversion_history_textview_edp);
            textview_textview_date = view.findViewById(R.id.child_conversion_history_textview_date);
            textview_textview_time = view.findViewById(R.id.child_conversion_history_textview_time);
            textview_description = view.findViewById(R.id.child_conversion_history_textview_desc);
            linearLayout = view.findViewById(R.id.child_conversion_history_linearlayout);
        }
    }
}
