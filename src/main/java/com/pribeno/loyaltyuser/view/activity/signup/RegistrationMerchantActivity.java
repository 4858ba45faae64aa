package com.pribeno.loyaltyuser.view.activity.signup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.adapter.SpinnerAdapter;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.Country;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppUtility;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Merchant sign-up: the merchant's details and country go to signup.php as a form. The sign-up
 * button stays disabled until all three terms checkboxes are ticked.
 */
public class RegistrationMerchantActivity extends BaseActivity {
    public static final String TAG = RegistrationMerchantActivity.class.getSimpleName();

    @BindView(R.id.activity_register_merchant_editText_full_name) EditText editText_full_name;
    @BindView(R.id.activity_register_merchant_editText_address) EditText editText_address;
    @BindView(R.id.activity_register_merchant_editText_trader_name) EditText editText_trader_name;
    @BindView(R.id.activity_register_merchant_editText_business_address) EditText editText_business_address;
    @BindView(R.id.activity_register_merchant_editText_products_services_offered) EditText editText_products_services_offered;
    @BindView(R.id.activity_register_merchant_editText_tin) EditText editText_tin;
    @BindView(R.id.activity_register_merchant_editText_bank_name) EditText editText_bank_name;
    @BindView(R.id.activity_register_merchant_editText_branch) EditText editText_branch;
    @BindView(R.id.activity_register_merchant_editText_account_name) EditText editText_account_name;
    @BindView(R.id.activity_register_merchant_editText_account_number) EditText editText_account_number;
    @BindView(R.id.activity_register_merchant_editText_name_of_contact) EditText editText_name_of_contact;
    @BindView(R.id.activity_register_merchant_editText_contact_number) EditText editText_contact_number;
    @BindView(R.id.activity_register_merchant_editText_operating_hours) EditText editText_operating_hours;
    @BindView(R.id.activity_register_merchant_editText_website) EditText editText_website;
    @BindView(R.id.activity_register_merchant_editText_email_address_merchant) EditText editText_email_address_merchant;
    @BindView(R.id.activity_register_merchant_editText_brief_description) EditText editText_brief_description;
    @BindView(R.id.activity_register_merchant_editText_merchant_location) EditText editText_merchant_location;
    @BindView(R.id.activity_register_merchant_checkBox_accept_1) CheckBox checkBox_accept_1;
    @BindView(R.id.activity_register_merchant_checkBox_accept_2) CheckBox checkBox_accept_2;
    @BindView(R.id.activity_register_merchant_checkBox_accept_3) CheckBox checkBox_accept_3;
    @BindView(R.id.activity_register_merchant_button_sign_up) Button button_sign_up;
    @BindView(R.id.activity_register_merchant_spinner_country) Spinner spinner;

    private ApiInterface apiService;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_merchant);
        ButterKnife.bind(this);
        this.apiService = ApiClient.getClient().create(ApiInterface.class);

        setupToolBar(R.id.activity_register_merchant_toolbar);

        initGUI();
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    private void initGUI() {
        spinner.setAdapter(new SpinnerAdapter(this, R.layout.child_spinner_country, AppUtility.getCompanyCountry(getContext())));

        CompoundButton.OnCheckedChangeListener onAccept = (buttonView, isChecked) -> button_sign_up.setEnabled(
                checkBox_accept_1.isChecked() && checkBox_accept_2.isChecked() && checkBox_accept_3.isChecked());
        checkBox_accept_1.setOnCheckedChangeListener(onAccept);
        checkBox_accept_2.setOnCheckedChangeListener(onAccept);
        checkBox_accept_3.setOnCheckedChangeListener(onAccept);
        button_sign_up.setEnabled(false);

        button_sign_up.setOnClickListener(v -> initSignUp());
    }

    private void initSignUp() {
        showProgress();
        apiService.registerMerchant(((Country) spinner.getSelectedItem()).getCode(),
                editText_full_name.getText().toString(),
                editText_address.getText().toString(),
                editText_trader_name.getText().toString(),
                editText_business_address.getText().toString(),
                editText_products_services_offered.getText().toString(),
                editText_tin.getText().toString(),
                editText_bank_name.getText().toString(),
                editText_branch.getText().toString(),
                editText_account_name.getText().toString(),
                editText_account_number.getText().toString(),
                editText_name_of_contact.getText().toString(),
                editText_contact_number.getText().toString(),
                editText_operating_hours.getText().toString(),
                editText_website.getText().toString(),
                editText_email_address_merchant.getText().toString().trim(),
                editText_brief_description.getText().toString(),
                editText_merchant_location.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                hideProgress();

                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    return;
                }

                try {
                    String json = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);

                    // On success the screen closes; on failure the form stays as filled.
                    String status = (String) jsonObject.get("status");
                    String message = (String) jsonObject.get("message");
                    if (status.equals("success")) {
                        finish();
                    }
                    showToast(message);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                Timber.d("onFailure:");
                hideProgress();
                showToast(t instanceof SocketTimeoutException ? getResources().getString(R.string.error_connection) : t.getMessage());
            }
        });
    }
}
