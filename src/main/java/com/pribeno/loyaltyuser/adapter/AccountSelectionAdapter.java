/*
 * RecyclerView adapter over a list of CardType. Each row inflates the layout resource id given to
 * the constructor and wraps it in a holder. The row count is the list's size, so the list must not
 * be null.
 */
package com.pribeno.loyaltyuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.loyaltyuser.model.CardType;

import java.util.List;

public class AccountSelectionAdapter extends RecyclerView.Adapter<AccountSelectionAdapter.AccountSelectionViewHolder> {

    private List<CardType> cardTypes;
    private int rowLayout;
    private Context context;

    /**
     * The list reference is stored as given, so changes the caller makes to it affect
     * getItemCount.
     */
    public AccountSelectionAdapter(List<CardType> cardTypes, int rowLayout, Context context) {
        this.cardTypes = cardTypes;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    @NonNull
    @Override
    public AccountSelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent supplies layout params, while `false` leaves attaching the row to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new AccountSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountSelectionViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return cardTypes.size();
    }

    public static class AccountSelectionViewHolder extends RecyclerView.ViewHolder {

        TextView textView_cardType;

        public AccountSelectionViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
