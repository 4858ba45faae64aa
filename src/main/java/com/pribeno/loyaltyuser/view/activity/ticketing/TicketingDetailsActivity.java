package com.pribeno.loyaltyuser.view.activity.ticketing;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.Ticketing;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionActivity;
import com.google.gson.Gson;

/**
 * One ticketing entry, passed as JSON under KEY_ADS_DETAILS. Buying pays the entry's merchant its
 * rate through TransactionActivity.
 */
public class TicketingDetailsActivity extends BaseActivity {

    @BindView(R.id.activity_ticketing_detail_textview_name)
    TextView textView_name;
    @BindView(R.id.activity_ticketing_detail_textview_content)
    TextView textView_content;
    @BindView(R.id.activity_ticketing_detail_textview_time)
    TextView textView_time;
    @BindView(R.id.activity_ticketing_detail_textview_rate)
    TextView textView_rate;
    @BindView(R.id.activity_ticketing_detail_imageview_featuredimage)
    ImageView imageView_featuredimage;
    @BindView(R.id.activity_ticketing_detail_button_buy)
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketing_detail);
        ButterKnife.bind(this);
        setupToolBar(R.id.activity_ticketing_detail_toolbar);

        Ticketing ticketing = new Gson().fromJson(getIntent().getStringExtra("KEY_ADS_DETAILS"), Ticketing.class);
        Glide.with(getContext()).load(ticketing.getImage_url()).into(imageView_featuredimage);
        textView_name.setText(ticketing.getEvent_name());
        textView_content.setText(ticketing.getDate());
        textView_time.setText(ticketing.getTime());
        textView_rate.setText(ticketing.getRate());

        button.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), TransactionActivity.class);
            intent.putExtra("KEY_TRANS_CUSTID", ticketing.getMerchantid());
            intent.putExtra("KEY_TRANSACTION_AMOUNT", ticketing.getRate());
            startActivity(intent);
        });
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }
}
