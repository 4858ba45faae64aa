package com.pribeno.loyaltyuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One data-bound row per item: the row layout is inflated through DataBindingUtil and gets its item
 * as the variable brId. The adapter keeps its own copy of the items, replaced by animateTo. A tap on
 * a row reports the row's view, its item and its position among the items.
 */
public class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BindingViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    private final List<T> items;
    private final int layoutRes;
    private final int brId;
    private final OnItemClickListener listener;
    private RecyclerView.Adapter<?> sectionAdapter;

    public BaseRecyclerViewAdapter(List<T> items, int layoutRes, int brId, OnItemClickListener listener) {
        this.items = new ArrayList<>(items);
        this.layoutRes = layoutRes;
        this.brId = brId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindingViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        T item = items.get(position);
        holder.binding.setVariable(brId, item);
        holder.binding.executePendingBindings();
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, item, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Shows these items instead of the ones shown now. */
    public void animateTo(List<T> models) {
        items.clear();
        items.addAll(models);
        notifyAllChanged();
    }

    public void clear() {
        items.clear();
        notifyAllChanged();
    }

    /** The sectioned adapter that wraps this one, told of each change from then on. */
    public void setSectionAdapter(RecyclerView.Adapter<?> sectionAdapter) {
        this.sectionAdapter = sectionAdapter;
    }

    private void notifyAllChanged() {
        notifyDataSetChanged();
        if (sectionAdapter != null) sectionAdapter.notifyDataSetChanged();
    }

    public static class BindingViewHolder extends RecyclerView.ViewHolder {

        final ViewDataBinding binding;

        BindingViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
