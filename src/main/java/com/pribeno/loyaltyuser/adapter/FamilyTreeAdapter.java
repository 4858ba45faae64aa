/*
 * A RecyclerView adapter that shows one level of a member's downlines, one FamilyTree row each:
 * name, join date, serial number, downline count and customer type. The counter, set together with
 * the list, limits how deep the drill-down can go. A row's button is enabled only when that member
 * has downlines and the counter is below 3. Tapping it starts a new FamilyTreeActivity with the
 * downline's id and the same counter, then finishes the current activity.
 */
package com.pribeno.loyaltyuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.FamilyTree;
import com.pribeno.loyaltyuser.view.activity.familytree.FamilyTreeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FamilyTreeAdapter extends RecyclerView.Adapter<FamilyTreeAdapter.MyViewHolder> {
    Context context;
    List<FamilyTree> modelList;
    /**
     * The counter stays 0 until setModelList supplies it, so with a list given only through the
     * constructor the drill-down is limited by the downline count alone.
     */
    int counter;

    public FamilyTreeAdapter(Context context, List<FamilyTree> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    /**
     * The list and the counter are replaced together and all rows rebound, because the counter
     * decides the button state of every row.
     */
    public void setModelList(List<FamilyTree> modelList, int counter) {
        this.modelList = modelList;
        this.counter = counter;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.child_family_tree, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        String sDate1 = "";
        try {
            // The join date is cut down to its yyyy-MM-dd part; if parsing fails, the raw string
            // is shown after "Since: " instead.
            sDate1 = modelList.get(position).getDownline_custjoindate();
            Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sDate1);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            sDate1 = f.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.textview_name.setText(capitalize(modelList.get(position).getDownline_custname()));
        holder.textview_date_started.setText("Since: "+sDate1);
        holder.textview_code.setText(modelList.get(position).getDownline_custserialno());
        holder.textview_direct_downline.setText(modelList.get(position).getDownline_totaldownlines());
        holder.textview_card_type.setText(modelList.get(position).getDownline_custtype());

        // The downline count must be an integer string. A row with "0" is disabled. A row with "4"
        // is enabled while the counter is 0, 1 or 2, and disabled once the counter reaches 3,
        // whatever the count.
        if (Integer.parseInt(modelList.get(position).getDownline_totaldownlines()) == 0 || counter >= 3){
            holder.imageview_view_downline.setImageResource(R.drawable.ic_view_downline_disabled);
            // Clearing the listener matters because RecyclerView reuses holders, and a holder last
            // bound to an enabled row would otherwise keep its click handler.
            holder.imageview_view_downline.setOnClickListener(null);
        }else {
            holder.imageview_view_downline.setImageResource(R.drawable.ic_view_downline_enabled);
            holder.imageview_view_downline.setOnClickListener(view -> {
                // The new screen gets the tapped downline's id and the counter value unchanged;
                // this adapter never changes the counter itself.
                Intent homeIntent = new Intent(view.getContext(), FamilyTreeActivity.class);
                homeIntent.putExtra("KEY_FAMILY_TREE_CUSTID", modelList.get(position).getDownline_custid());
                homeIntent.putExtra("KEY_FAMILY_TREE_COUNT", counter);
                context.startActivity(homeIntent);

                // The new activity is already started at this point. Finishing removes the current
                // level from the back stack; if the context is not an Activity, the cast fails and
                // only a toast reports it.
                try {
                    ((Activity)context).finish();
                }catch (ClassCastException e){
                    Toast.makeText(view.getContext(), "Error Starting Activity: "+e, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Each run of ASCII letters becomes first letter upper case, rest lower case, and everything
     * else is copied as is; for example, "abc-DEF o'x" gives "Abc-Def O'X". Letters outside a to
     * z, such as accented ones, are not matched and stay unchanged.
     */
    private String capitalize(String capString){
        StringBuffer capBuffer = new StringBuffer();
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString);
        while (capMatcher.find()){
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }
        return capMatcher.appendTail(capBuffer).toString();
    }

    @Override
    public int getItemCount() {
        return (modelList != null) ? modelList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ImageView imageview_view_downline;
        TextView textview_name, textview_date_started, textview_code, textview_direct_downline, textview_card_type, tv;

        public MyViewHolder(View view) {
            super(view);
            textview_name = view.findViewById(R.id.child_family_tree_textview_name);
            textview_date_started = view.findViewById(R.id.child_family_tree_textview_date_started);
            textview_code = view.findViewById(R.id.child_family_tree_textview_code);
            textview_direct_downline = view.findViewById(R.id.child_family_tree_textview_downline);
            textview_card_type = view.findViewById(R.id.child_family_tree_textview_card_type);
            imageview_view_downline = view.findViewById(R.id.child_family_tree_imageview_view_downline);
            linearLayout = view.findViewById(R.id.child_family_tree_linearlayout);
        }
    }
}
