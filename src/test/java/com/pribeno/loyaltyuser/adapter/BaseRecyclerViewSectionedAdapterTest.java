package com.pribeno.loyaltyuser.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.TransactionHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewSectionedAdapterTest {

    private static TransactionHistory transaction(String id, String merchant, String date) {
        TransactionHistory history = new Gson().fromJson("{transaction_id:'" + id + "', merchant_name:'" + merchant
                + "', dist_name:'Ana', total_spending_amount:'120', loyalty_earn_point:'12', date:'" + date + "'}",
                TransactionHistory.class);
        history.setType("distributor");
        return history;
    }

    /** Rows are bound through data binding under their date headers, and a tap reports the row's own position. */
    @Test
    public void bindsRowsUnderHeadersAndReportsRowPositions() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<TransactionHistory> list = Arrays.asList(transaction("T1", "Cafe", "2024-01-02 10:00:00"),
                transaction("T2", "Spa", "2024-01-01 09:30:00"));
        List<Integer> clicked = new ArrayList<>();
        BaseRecyclerViewAdapter<TransactionHistory> adapter = new BaseRecyclerViewAdapter<>(new ArrayList<>(),
                R.layout.child_transaction, 11, (view, item, position) -> clicked.add(position));
        BaseRecyclerViewSectionedAdapter sectioned = new BaseRecyclerViewSectionedAdapter(activity,
                R.layout.child_header, R.id.child_header_text, adapter);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(sectioned);
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(1080, 1920));

        adapter.animateTo(list);
        sectioned.setSections(new BaseRecyclerViewSectionedAdapter.Section[]{
                new BaseRecyclerViewSectionedAdapter.Section(1, "01-01-2024"),
                new BaseRecyclerViewSectionedAdapter.Section(0, "01-02-2024")});
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);

        assertEquals(4, recyclerView.getChildCount());
        assertEquals("01-02-2024", ((TextView) recyclerView.getChildAt(0)).getText().toString());
        assertEquals("01-01-2024", ((TextView) recyclerView.getChildAt(2)).getText().toString());
        View second = recyclerView.getChildAt(3);
        assertEquals("T2", ((TextView) second.findViewById(R.id.child_transaction_id)).getText().toString());
        assertEquals("Spa", ((TextView) second.findViewById(R.id.child_transaction_name)).getText().toString());
        assertEquals("12 LEP", ((TextView) second.findViewById(R.id.child_transaction_point)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.child_transaction_spent).getVisibility());

        second.performClick();
        assertEquals(Arrays.asList(1), clicked);

        adapter.clear();
        assertEquals(0, sectioned.getItemCount());
    }
}
