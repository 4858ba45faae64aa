/*
 * Turns a flat list of rows from a wrapped BaseRecyclerViewAdapter into a list with header rows
 * between them. setSections works out where each header sits in this adapter and keys the sections
 * in a SparseArray by that position. Every later call asks that array whether a position is a
 * header. If it is not, the call subtracts the headers at or before it to reach the wrapped
 * adapter's own position. Creating and binding ordinary rows is handed to the wrapped adapter,
 * with view types shifted by one. Header positions change only when setSections runs again, so it
 * has to be called again whenever the wrapped rows change.
 */
package com.pribeno.loyaltyuser.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * Wraps a BaseRecyclerViewAdapter and puts a header (headerLayout, its title in the TextView
 * headerTextId) before the row at each section's first position. Nothing shows while the wrapped
 * adapter has no rows.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BaseRecyclerViewSectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header view type. The wrapped adapter's types are shifted up by one, so none of them can
    // equal this value.
    private static final int SECTION_TYPE = 0;

    private final Context context;
    private final int headerLayout;
    private final int headerTextId;
    private final BaseRecyclerViewAdapter baseAdapter;
    /** Sections by their position in this adapter. */
    private final SparseArray<Section> sections = new SparseArray<>();

    public static class Section {
        final int firstPosition;
        final CharSequence title;
        int sectionedPosition;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public BaseRecyclerViewSectionedAdapter(Context context, int headerLayout, int headerTextId,
                                            BaseRecyclerViewAdapter baseAdapter) {
        this.context = context;
        this.headerLayout = headerLayout;
        this.headerTextId = headerTextId;
        this.baseAdapter = baseAdapter;
    }

    public void setSections(Section[] newSections) {
        sections.clear();
        // The sort works on a copy of the array, but the Section objects are still the caller's,
        // so their sectionedPosition is overwritten here.
        Section[] sorted = newSections.clone();
        Arrays.sort(sorted, (a, b) -> Integer.compare(a.firstPosition, b.firstPosition));
        int offset = 0;
        for (Section section : sorted) {
            // Each earlier header pushes a section down by one. For example, first positions 0 and
            // 3 give positions 0 and 4 here. Two sections with the same first position give two
            // headers in a row.
            section.sectionedPosition = section.firstPosition + offset++;
            sections.append(section.sectionedPosition, section);
        }
        notifyDataSetChanged();
    }

    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        // Counts the headers at or before the position, relying on the SparseArray's ascending key
        // order. With headers at 0 and 4, position 5 maps to row 3 and position 1 maps to row 0.
        for (int i = 0; i < sections.size() && sections.valueAt(i).sectionedPosition <= sectionedPosition; i++) {
            offset++;
        }
        return sectionedPosition - offset;
    }

    @Override
    public int getItemViewType(int position) {
        // A header position is tested first; any other position is handed on with its row type
        // raised by one.
        return sections.get(position) != null ? SECTION_TYPE : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(context).inflate(headerLayout, parent, false);
            return new SectionViewHolder(view, headerTextId);
        }
        // Undoes the shift made in getItemViewType before asking the wrapped adapter.
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Section section = sections.get(position);
        if (section != null) {
            ((SectionViewHolder) holder).title.setText(section.title);
        } else {
            // The wrapped adapter sees its own position, and that is also the position its click
            // listener reports.
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        int rows = baseAdapter.getItemCount();
        // With no rows the headers are hidden too, even when sections are set.
        return rows == 0 ? 0 : rows + sections.size();
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {

        final TextView title;

        SectionViewHolder(View view, int titleId) {
            super(view);
            title = view.findViewById(titleId);
        }
    }
}
