/*
 * Lists utility billers in a RecyclerView, one child_utility row per Utility, showing each
 * biller's id and name. Tapping a row opens TransactionUtilityActivity with that biller's id and
 * name as extras, then finishes the current screen, so the context given to the constructor must
 * be an Activity. setModelList replaces the list and redraws every row; a null list shows no rows.
 */
package com.pribeno.loyaltyuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.Utility;
import com.pribeno.loyaltyuser.view.activity.utility.TransactionUtilityActivity;

import java.util.List;

public class UtilityAdapter extends RecyclerView.Adapter<UtilityAdapter.MyViewHolder> {
    Context context;
    List<Utility> modelList;

    public UtilityAdapter(Context context, List<Utility> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    public void setModelList(List<Utility> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.child_utility, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Appending an empty string makes the argument a String, so setText never treats a numeric
        // id as a string resource id.
        holder.tvBillerID.setText(modelList.get(position).getBillerID() + "");
        holder.tvBillerName.setText(modelList.get(position).getBillerName());

        // The listener reads the list at the position captured at bind time; because setModelList
        // triggers a full rebind, every row gets a listener for its new position after each swap.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("CLICKED", "@" + position);

                Intent intent = new Intent(view.getContext(), TransactionUtilityActivity.class);
                intent.putExtra("KEY_UTILITY_BILLERID", modelList.get(position).getBillerID());
                intent.putExtra("KEY_UTILITY_BILLERNAME", modelList.get(position).getBillerName());
                // The new screen starts first and the list screen then finishes, which removes it
                // from the back stack, so Back does not return to the biller list.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        holder.linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.e("LONG CLICKED", "@" + position);

                // Returning false leaves the long press unconsumed, so the click listener can
                // still run when the finger lifts.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (modelList != null) {
            return modelList.size();
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvBillerID;
        TextView tvBillerName;
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvBillerID = itemView.findViewById(R.id.child_utility_textview_biller_id);
            tvBillerName = itemView.findViewById(R.id.child_utility_textview_biller_name);
            linearLayout = itemView.findViewById(R.id.child_utility_linearlayout);
        }
    }
}
