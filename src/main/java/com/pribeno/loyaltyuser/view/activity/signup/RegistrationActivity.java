/*
 * Runs the sign-up screen: it collects card, activation code, contact, birth date, password and
 * PIN input and submits them to the signup endpoint. It can also verify an optional account code
 * first. The account-code check runs through initVerifyEDA. Its result is kept in isVerified and
 * in the validate button's text. Both the sign-up click handler and initSignUp read that state, so
 * when the account field is visible, a successful verification must come before sign-up is
 * accepted. Input checks run in the click handler in a fixed order and stop at the first failure.
 * Password and PIN are passed through AppUtility.getHash before they are sent, and both network
 * calls finish in Retrofit callbacks that parse a JSON body with a "status" field.
 */
package com.pribeno.loyaltyuser.view.activity.signup;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppUtility;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RegistrationActivity extends BaseActivity {
    /**
     * Simple class name, for use as a log tag.
     */
    public static final String TAG = RegistrationActivity.class.getSimpleName();

    @BindView(R.id.activity_register_editText_card_number)
    EditText editText_card_number;

    @BindView(R.id.activity_register_editText_activation_code)
    EditText editText_activation_code;

    @BindView(R.id.activity_registration_radioGroup)
    RadioGroup radioGroup_choice;

    @BindView(R.id.activity_registration_radioButton_yes)
    RadioButton radioButton_yes;

    @BindView(R.id.activity_registration_radioButton_no)
    RadioButton radioButton_no;

    @BindView(R.id.activity_register_editText_account_number)
    EditText editText_account_number;

    @BindView(R.id.activity_register_editText_username)
    EditText editText_username;

    @BindView(R.id.activity_register_editText_mobile_number)
    EditText editText_phone;

    @BindView(R.id.activity_register_editText_email_address)
    EditText editText_email;

    @BindView(R.id.activity_register_editText_date_of_birth)
    EditText editText_date_of_birth;

    @BindView(R.id.activity_register_editText_password)
    EditText editText_password;

    @BindView(R.id.activity_register_editText_confirm_password)
    EditText editText_confirm_password;

    @BindView(R.id.activity_register_editText_pin)
    EditText editText_pin;

    @BindView(R.id.activity_register_editText_confirm_pin)
    EditText editText_confirm_pin;

    @BindView(R.id.activity_register_view_date_of_birth)
    View view_date_of_birth;

    @BindView(R.id.activity_register_textview_condition)
    TextView textView_condition;

    @BindView(R.id.activity_register_checkBox_accept)
    CheckBox checkBox_accept;

    @BindView(R.id.activity_register_button_sign_up)
    Button button_sign_up;

    @BindView(R.id.activity_register_layout_eda)
    LinearLayout linearLayout_eda;

    @BindView(R.id.activity_register_button_validate_eda)
    Button button_validate_eda;


    /**
     * Retrofit service built in onCreate. It must exist before any click can reach initSignUp or
     * initVerifyEDA.
     */
    private ApiInterface apiService;
    /**
     * Set to true only by a successful verification response. A press of the "change" button or a
     * failed verification response resets it to false. Sign-up refuses to proceed while this is
     * false and the account field is shown.
     */
    private boolean isVerified = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Binding must follow setContentView so that the annotated ids exist in the window.
        ButterKnife.bind(this);
        this.apiService = ApiClient.getClient().create(ApiInterface.class);

        setupToolBar(R.id.activity_register_toolbar);

        initGUI();
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        // The toolbar back action closes this screen, so nothing entered here is kept.
        finish();
    }

    private void initGUI() {

        // Toggles the account-code section. Once it is GONE, isShown on the account field returns
        // false, so sign-up skips the verification check and sends an empty account name.
        radioGroup_choice.setOnCheckedChangeListener((group, checkedId) -> {
            if (radioButton_yes.isChecked())
                linearLayout_eda.setVisibility(View.VISIBLE);
            if (radioButton_no.isChecked())
                linearLayout_eda.setVisibility(View.GONE);
        });

        view_date_of_birth.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            // DatePicker months are zero-based, hence month + 1. For example, picking 5 March 1990
            // gives month=2 and the text "3-5-1990", with no zero padding. The dialog opens on
            // today's date.
            final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (datePicker, year, month, day) -> {
                editText_date_of_birth.setText(new StringBuilder().append(month + 1).append("-").append(day).append("-").append(year));
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        });

        // Three document addresses are substituted into the format placeholders of the condition
        // string, and the result is parsed as HTML.
        textView_condition.setText(Html.fromHtml(getResources().getString(R.string.label_condtition,
                "com.pribeno.loyaltyuser.webview:http://loyalty-docs.example/ED2E-folder/User-Terms-and-Conditions-ED2E.html",
                "com.pribeno.loyaltyuser.webview:http://loyalty-docs.example/ED2E-folder/Merchant-Terms-and-Conditions-ED2E.html",
                "com.pribeno.loyaltyuser.webview:http://loyalty-docs.example/ED2E-folder/Consent-to-Obtain-Data-ED2E.html"
        )));

        textView_condition.setClickable(true);
        // LinkMovementMethod is what makes links inside the parsed HTML respond to taps. Without
        // it, they render as plain text.
        textView_condition.setMovementMethod(LinkMovementMethod.getInstance());

        // The checks run in order: account verification, email, password length, password match,
        // PIN length, PIN match. Each failure shows a toast and returns, so only the first problem
        // is reported.
        button_sign_up.setOnClickListener(v -> {
            if (editText_account_number.isShown()) {
                if (!isVerified) {
                    showToast(getResources().getString(R.string.error_input_card));
                    return;
                }
            }

            if (!validateEmail()) {
                showToast(getResources().getString(R.string.error_invalid_email));
                return;
            }

            String password = editText_password.getText().toString();
            String confirm_password = editText_confirm_password.getText().toString();

            // Length is counted on the untrimmed text, so "abc12" (5 characters) is rejected while
            // "      " (6 spaces) passes this check. Both fields are cleared on any failure.
            if (password.length() < 6 || confirm_password.length() < 6) {
                editText_password.setText("");
                editText_confirm_password.setText("");
                showToast(getResources().getString(R.string.error_invalid_pass));
                return;
            }

            if (!password.equals(confirm_password)) {
                editText_password.setText("");
                editText_confirm_password.setText("");
                showToast(getResources().getString(R.string.error_invalid_pass_mismatch));
                return;
            }

            String pin = editText_pin.getText().toString();
            String confirm_pin = editText_confirm_pin.getText().toString();

            // PINs need at least 4 characters. For example, "123" is rejected and both PIN fields
            // are emptied.
            if (pin.length() < 4 || confirm_pin.length() < 4) {
                editText_pin.setText("");
                editText_confirm_pin.setText("");
                showToast(getResources().getString(R.string.error_invalid_pin));
                return;
            }

            if (!pin.equals(confirm_pin)) {
                editText_pin.setText("");
                editText_confirm_pin.setText("");
                showToast(getResources().getString(R.string.error_invalid_pin_mismatch));
                return;
            }

            initSignUp();
        });

        // Sign-up stays disabled until the terms box is ticked. Unticking the box disables the
        // button again.
        button_sign_up.setEnabled(false);
        checkBox_accept.setOnCheckedChangeListener((buttonView, isChecked) -> {
            button_sign_up.setEnabled(isChecked);
        });

        button_validate_eda.setOnClickListener(v -> {
            // The button's visible text stands in for its state. After a successful verification
            // it reads label_change, and pressing it reopens the field and clears isVerified.
            // Otherwise the press starts a verification of the current text.
            if (button_validate_eda.getText().toString().equals(getResources().getString(R.string.label_change))) {
                editText_account_number.setEnabled(true);
                editText_account_number.requestFocus();
                button_validate_eda.setText(getResources().getString(R.string.label_validity_check));
                button_validate_eda.setBackground(getResources().getDrawable(R.drawable.bg_button_verify_red));
                isVerified = false;
            } else {
                initVerifyEDA(editText_account_number.getText().toString());
            }
        });

        // Both code fields ask the keyboard for capital letters. This is only a keyboard hint, so
        // lowercase text can still arrive.
        editText_account_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        editText_card_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    }

    /**
     * Returns false for blank input or for input that fails Android's EMAIL_ADDRESS pattern.
     * Surrounding spaces are trimmed before both tests.
     */
    private boolean validateEmail() {
        String email_address = editText_email.getText().toString().trim();
        if (email_address.isEmpty())
            return false;
        if (!Patterns.EMAIL_ADDRESS.matcher(email_address).matches())
            return false;
        return true;
    }

    /**
     * Sends the sign-up request asynchronously. The account name is the account-field text only
     * when that field is shown and verified, otherwise it is an empty string. The request also
     * carries the key from AppUtility.getVCKeyED2E and the current Unix timestamp as a string.
     */
    private void initSignUp() {
        showProgress();
        String eda_name = "";
        if (editText_account_number.isShown()) {
            if (isVerified) {
                eda_name = editText_account_number.getText().toString();
            }
        }
        apiService.signup("Solucis:apiSignUpV2",
                eda_name,
                editText_username.getText().toString(),
                editText_email.getText().toString(),
                editText_phone.getText().toString(),
                editText_card_number.getText().toString(),
                editText_activation_code.getText().toString(),
                AppUtility.getHash(editText_password.getText().toString()),
                AppUtility.getHash(editText_pin.getText().toString()),
                "distributor",
                editText_date_of_birth.getText().toString(),
                AppUtility.getVCKeyED2E(),
                String.valueOf(AppUtility.unixTimeStamp())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                // Retrofit gives a null body for non-2xx responses, so any HTTP error ends here
                // with the generic connection message.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    // Reading the body consumes it, so it is read once into a string. get throws
                    // JSONException if "status" or "message" is absent.
                    String json = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);

                    String status = (String) jsonObject.get("status");
                    String message = (String) jsonObject.get("message");

                    // On success the activity finishes and shows the server's message. Any other
                    // status only shows the message, leaving the form as it was for another
                    // attempt.
                    if (status.equals("success")) {
                        finish();
                        showToast(message);
                    } else {
                        showToast(message);
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Read or parse errors surface the exception text. Execution then falls
                    // through to hideProgress below, so the spinner is always dismissed.
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                hideProgress();
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                Timber.d("onFailure:");
                // Timeouts show the generic connection message. Other failures show the
                // throwable's own message.
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    t.printStackTrace();
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }
        });
    }

    /**
     * Sends the entered account code for verification. On success the code field is locked and the
     * button switches to the "change" state. On a failed status the field is reopened and
     * isVerified is cleared.
     */
    private void initVerifyEDA(final String eda_code) {
        showProgress();
        apiService.edaVerification("Solucis:apiGetCustCodeV2", eda_code, AppUtility.getVCKeyED2E(), String.valueOf(AppUtility.unixTimeStamp())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                try {
                    String json = Objects.requireNonNull(response.body()).string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);

                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        // Both values are read with get, so a success response without "eda" or
                        // "eda_name" throws JSONException and falls into the catch block, leaving
                        // isVerified unchanged.
                        String cust_code = (String) jsonObject.get("eda"); // eda_code
                        String cust_name = (String) jsonObject.get("eda_name"); // eda_name

                        // The name returned by the server is handed to BaseActivity's showDialog.
                        showDialog(9, cust_name, true);
                        isVerified = true;
                        button_validate_eda.setText(getResources().getString(R.string.label_change));
                        editText_account_number.setEnabled(false);
                        button_validate_eda.setBackground(getResources().getDrawable(R.drawable.bg_button_verify_green));
                        editText_username.requestFocus();
                    } else {
                        String message = (String) jsonObject.get("message");
                        showToast(message);
                        isVerified = false;
                        editText_account_number.setEnabled(true);
                        button_validate_eda.setBackground(getResources().getDrawable(R.drawable.bg_button_verify_red));
                        editText_account_number.requestFocus();
                    }
                } catch (IOException | JSONException e) {
                    // Unlike sign-up, parse errors here show the generic connection message, and
                    // the verification state stays as it was before the call.
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));
                }

                hideProgress();
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                Timber.d("onFailure:");

                // Both branches show the same connection message. Only non-timeout failures also
                // print the stack trace.
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                }
            }
        });
    }
}
