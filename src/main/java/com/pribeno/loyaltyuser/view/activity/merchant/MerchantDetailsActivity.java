package com.pribeno.loyaltyuser.view.activity.merchant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.Merchant;
import com.google.gson.Gson;

/**
 * Shows one merchant, given as Merchant JSON in KEY_MERCHANT_CODE. The review button opens its
 * reviews; the location action returns its plain merchant code (RESULT_OK, KEY_MERCHANT_CODE) so
 * that the caller shows it on the map.
 */
public class MerchantDetailsActivity extends BaseActivity {
    public static final String TAG = MerchantDetailsActivity.class.getSimpleName();

    @BindView(R.id.activity_merchant_detail_toolbar_title)
    TextView textView_tootbar_title;
    @BindView(R.id.activity_merchant_detail_textview_name)
    TextView textView_name;
    @BindView(R.id.activity_merchant_detail_webView)
    WebView webView;
    @BindView(R.id.activity_merchant_detail_button_review)
    Button button_review;
    @BindView(R.id.activity_merchant_detail_imageview_logo)
    ImageView imageView_logo;

    private Merchant merchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_detail);
        ButterKnife.bind(this);

        setupToolBar(R.id.activity_merchant_detail_toolbar);

        merchant = new Gson().fromJson(getIntent().getStringExtra("KEY_MERCHANT_CODE"), Merchant.class);

        initGui();
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    private void initGui() {
        if (merchant == null) return;

        textView_name.setText(merchant.getMerchant_name());
        Glide.with(getContext()).load(merchant.getImage_url()).placeholder(R.drawable.ic_card_ordinary).into(imageView_logo);

        webView.loadDataWithBaseURL("", merchant.getDescription(), "text/html", "UTF-8", "");
        webView.setBackgroundColor(Color.TRANSPARENT);

        button_review.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), MerchantReviewActivity.class);
            intent.putExtra("KEY_MERCHANT_CODE", merchant.getMerchant_code());
            startActivity(intent);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_merchant_details, menu);
        menu.findItem(R.id.action_location).setVisible(merchant != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_location) {
            Intent intent = new Intent();
            intent.putExtra("KEY_MERCHANT_CODE", merchant.getMerchant_code());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
