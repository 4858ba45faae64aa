/*
 * Shows and edits the signed-in user's profile, and lets the user change their password, change
 * their PIN, and upload a new profile picture. Every server exchange uses the same pattern: a
 * Retrofit call is enqueued, the raw body is read as a string and parsed with org.json, and the
 * JSON "status" field decides between updating views and showing a toast with the server's
 * message. The screen has two layouts, a read-only profile and an edit form, and exactly one of
 * them is shown at a time. The fields datalist and index are shared by initLoadAccounts and
 * initChangePin, which change the PIN of every loaded account one after another. A picture goes
 * from the permission checks to the image selector, then through onActivityResult and the cropper,
 * and finally to the multipart upload.
 */
package com.pribeno.loyaltyuser.view.activity.profile;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.model.CardType;
import com.pribeno.loyaltyuser.model.CustomerProfile;
import com.pribeno.loyaltyuser.model.CustomerProfileUpdate;
import com.pribeno.loyaltyuser.presenter.imageLoader.LoadImageContract;
import com.pribeno.loyaltyuser.presenter.imageLoader.LoadImagePresenter;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.util.ImageSelector;
import com.pribeno.loyaltyuser.view.activity.login.ForgotPassActivity;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Switches between layout_profile and layout_edit_profile for viewing and editing. It implements
 * LoadImageContract so that the image presenter can report back when the profile picture finishes
 * or fails, which hides the picture's progress bar.
 */
public class ProfileActivity extends BaseActivity implements LoadImageContract {

    /**
     * Used as the log tag and also passed as the tag argument to imageLoader.loadImage.
     */
    private static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Supplies KEY_CUSID for every request and KEY_ACCOUNT_TYPE for choosing between the merchant
     * and customer endpoints.
     */
    private AppPreference preference;
    @BindView(R.id.activity_profile_textview_name)
    TextView textView_name;
    @BindView(R.id.activity_profile_textview_dob)
    TextView textView_dob;
    @BindView(R.id.activity_profile_textview_email)
    TextView textView_email;
    @BindView(R.id.activity_profile_textview_contact)
    TextView textView_contact;
    @BindView(R.id.activity_profile_textview_change_pin)
    TextView textView_change_pin;
    @BindView(R.id.activity_profile_textview_change_pass)
    TextView textView_change_pass;
    /**
     * Set only from a successful profile load, through the label_edit_eda format string.
     */
    @BindView(R.id.activity_profile_textview_eda)
    TextView textView_eda;
    /**
     * Declared as a TextView rather than an EditText, so the date comes only from the picker
     * dialog set up in initGUI and is not typed.
     */
    @BindView(R.id.activity_profile_edittext_edit_dob)
    TextView editText_dob;
    @BindView(R.id.activity_profile_edittext_edit_name)
    EditText editText_name;
    @BindView(R.id.activity_profile_edittext_edit_email)
    EditText editText_email;
    @BindView(R.id.activity_profile_edittext_edit_phone)
    EditText editText_phone;
    @BindView(R.id.activity_profile_edittext_edit_website)
    EditText editText_website;
    /**
     * Read-only profile layout. It is shown whenever layout_edit_profile is hidden, and the
     * reverse.
     */
    @BindView(R.id.activity_profile_layout_profile)
    LinearLayout layout_profile;
    @BindView(R.id.activity_profile_layout_website)
    LinearLayout layout_website;
    @BindView(R.id.activity_profile_divider_website)
    View divider_website;
    /**
     * Edit form. Back handling, save success and load failures use isShown() on it to decide
     * whether to return to the profile or close the activity.
     */
    @BindView(R.id.activity_profile_layout_edit_profile)
    LinearLayout layout_edit_profile;
    @BindView(R.id.activity_profile_webview)
    WebView webView;
    /**
     * A LinearLayout used as the button that opens the edit form.
     */
    @BindView(R.id.activity_profile_button_edit_profile)
    LinearLayout button_edit_profile;
    @BindView(R.id.activity_profile_textview_forgot_pin)
    TextView textView_forgot_pin;
    @BindView(R.id.activity_profile_button_save)
    Button button_save;
    @BindView(R.id.activity_profile_textview_edit_website_label)
    TextView textview_website_label;
    @BindView(R.id.activity_profile_textview_website)
    TextView textview_website;
    @BindView(R.id.activity_profile_divider_edit_website)
    View divider_edit_website;
    @BindView(R.id.activity_profile_imageview_profile)
    ImageView imageView_profile;
    /**
     * Made visible before the picture request and hidden again by onLoadfailed or onResourceready.
     */
    @BindView(R.id.activity_profile_progress)
    ProgressBar progressbar_profile;
    /**
     * Filled by initLoadAccounts with main accounts first, then sub-accounts. Its order is the
     * order in which initChangePin walks the accounts.
     */
    private ArrayList<CardType> datalist = new ArrayList<>();
    /**
     * Position in datalist of the next account whose PIN is changed. It starts at 1 because
     * position 0 is always sent first by initLoadAccounts, and it is reset to 1 when a PIN change
     * loads the accounts and after the last account succeeds.
     */
    private int index = 1;
    /**
     * Created only in cameraPermission, once the needed permissions are granted. onActivityResult
     * reads its photo path on the camera branch, so that branch depends on a selector having been
     * created earlier.
     */
    private ImageSelector imageSelector;
    /**
     * Built once in onCreate and reused by every request except initLoadAccounts, which builds its
     * own.
     */
    private ApiInterface apiService;
    /**
     * The value "merchant" selects the merchant endpoints and the website field. Any other value
     * uses the customer endpoints. equals is called on it, so it must not be null.
     */
    private String account_type;
    /**
     * Request id passed to imageLoader.loadImage. The two LoadImageContract callbacks compare
     * against it before hiding the progress bar.
     */
    private int requestImage_profile = 0;
    private LoadImagePresenter imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binding must happen before initGUI, because initGUI sets listeners on the bound views
        // and starts a load that writes to them.
        ButterKnife.bind(this);
        imageLoader = new LoadImagePresenter(this);

        preference = AppPreference.getInstance(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // Read before initGUI runs, since initGUI passes it straight to initLoadAccountInfo.
        account_type = preference.getString("KEY_ACCOUNT_TYPE");

        setupToolBar(R.id.activity_profile_toolbar);

        initGUI();
    }

    /**
     * While the edit form is open, the toolbar's back action returns to the read-only profile
     * instead of closing the screen.
     */
    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();

        // isShown() is true only when the view and all of its ancestors are visible, so it works
        // as the test for edit mode.
        if (layout_edit_profile.isShown()) {
            layout_profile.setVisibility(View.VISIBLE);
            layout_edit_profile.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Wires the click listeners and then starts the first profile load. Each listener only runs
     * later, on user action.
     */
    private void initGUI() {
        Log.d(TAG, "initGUI");

        // Both dialogs share initInputDialog, and the key string passed in selects the password or
        // the PIN configuration.
        textView_change_pass.setOnClickListener((v) -> initInputDialog("KEY_PASSWORD"));
        textView_change_pin.setOnClickListener((v) -> initInputDialog("KEY_PIN"));

        // Entering edit mode only swaps visibility. The edit fields already hold the values copied
        // there by the last successful load or save.
        button_edit_profile.setOnClickListener((view) -> {
            layout_edit_profile.setVisibility(View.VISIBLE);
            layout_profile.setVisibility(View.GONE);
        });

        editText_dob.setOnClickListener((view) -> {
            // The picker opens on today's date, not on the date currently shown.
            Calendar c = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (datePicker, year, mon, day) -> {
                // DatePickerDialog reports the month counting from zero, hence the +1. No zero
                // padding is added, so month index 2 and day 5 produce the year followed by
                // "-3-5".
                editText_dob.setText(year + "-" + (mon + 1) + "-" + day);
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        // Runs on every creation of the activity and fills both the read-only and the edit views
        // from the server.
        initLoadAccountInfo(account_type);

        textView_forgot_pin.setOnClickListener((view) -> {
            Intent mIntent = new Intent(this, ForgotPassActivity.class);
            mIntent.putExtra("KEY_FORGOT_TYPE", "KEY_PIN");
            startActivity(mIntent);
        });

        // Uses the account_type field read in onCreate, so a save always goes to the same endpoint
        // family as the load.
        button_save.setOnClickListener((view -> initSaveProfile(account_type)));

        imageView_profile.setOnClickListener((v) -> selectImage());
    }

    /**
     * Sends the edit form to the merchant or the customer update endpoint and then refreshes both
     * layouts from the response. The email sent is the one shown in textView_email, not
     * editText_email. On a success status the screen returns to the profile layout. On an error
     * status the edit form stays open with a toast.
     */
    private void initSaveProfile(String account_type) {
        showProgress();
        String cusId = preference.getString("KEY_CUSID");
        Call<ResponseBody> call;
        // Only the merchant call carries the website field. The customer call leaves it out, and
        // the remaining arguments keep the same order.
        if (account_type.equals("merchant")) {
            call = apiService.merchantProfileUpdate(
                    "Solucis:apiUpdMerchantProfile",
                    cusId,
                    editText_name.getText().toString(),
                    editText_website.getText().toString(),
                    textView_email.getText().toString(),
                    editText_phone.getText().toString(),
                    editText_dob.getText().toString(),
                    AppUtility.getVCKeyED2E(),
                    String.valueOf(AppUtility.unixTimeStamp())
            );
        } else {
            call = apiService.edaProfileUpdate(
                    "Solucis:apiUpdCustProfile",
                    cusId,
                    editText_name.getText().toString(),
                    textView_email.getText().toString(),
                    editText_phone.getText().toString(),
                    editText_dob.getText().toString(),
                    AppUtility.getVCKeyED2E(),
                    String.valueOf(AppUtility.unixTimeStamp())
            );
        }

        // enqueue returns at once and Retrofit delivers the callbacks on the Android main thread,
        // so views can be touched directly inside them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                // Retrofit leaves body() null for non-2xx responses. That case is reported as a
                // connection error and nothing is parsed.
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                String json;
                try {
                    // string() consumes the response body, so it is read only once and the string
                    // is reused for both org.json and Gson.
                    json = Objects.requireNonNull(response.body()).string();

                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObj = new JSONObject(json);
                    // A missing or non-string "status" throws here. Execution then jumps to the
                    // catch blocks and only hideProgress runs afterwards.
                    String status = (String) jsonObj.get("status");

                    // On success the server's echoed values overwrite both the read-only texts and
                    // the edit fields, so both layouts match what the server stored.
                    if (status.equals("success")) {
                        Gson gson = new Gson();
                        CustomerProfileUpdate accountInfo = gson.fromJson(json, CustomerProfileUpdate.class);
                        Timber.d("CustomerInfo:" + accountInfo.getF_name());
                        textView_name.setText(accountInfo.getF_name());
                        textView_contact.setText(accountInfo.getPhoneno());
                        textView_email.setText(accountInfo.getEmail());
                        textview_website.setText(accountInfo.getWebsite_url());
                        textView_dob.setText(accountInfo.getDOB());

                        editText_name.setText(accountInfo.getF_name());
                        editText_email.setText(accountInfo.getEmail());
                        editText_phone.setText(accountInfo.getPhoneno());
                        editText_website.setText(accountInfo.getWebsite_url());
                        editText_dob.setText(accountInfo.getDOB());

                        showToast((String) jsonObj.get("message"));

                        // Returns to the read-only layout only if the edit form is still on
                        // screen.
                        if (layout_edit_profile.isShown()) {
                            layout_profile.setVisibility(View.VISIBLE);
                            layout_edit_profile.setVisibility(View.GONE);
                        }
                    } else {
                        // Error responses carry "message" and "errorcode", and both are placed
                        // into the label_error_code format.
                        String errmsg = (String) jsonObj.get("message");
                        String error = (String) jsonObj.get("errorcode");
                        Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, errmsg, error), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A timeout just reports a connection error. Any other failure reloads the
                // profile, which replaces the edit fields with the server's values and drives its
                // own progress indicator.
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    initLoadAccountInfo(account_type);
                }
            }
        });

    }

    /**
     * Loads the profile, fills both layouts, and starts loading the profile picture. Merchants and
     * customers share the mainCustInfo call and differ only in the operation name sent. Any
     * network failure either leaves edit mode or, from the read-only layout, closes the activity.
     */
    private void initLoadAccountInfo(String account_type) {
        showProgress();

        String cusId = preference.getString("KEY_CUSID");
        String api_activation;
        if (account_type.equals("merchant")) {
            api_activation = "Solucis:apiMerchantProfile";
        } else {
            api_activation = "Solucis:apiCustProfile";
        }

        // Argument order here is operation, customer id, timestamp, then key, as the mainCustInfo
        // signature takes them.
        Call<ResponseBody> call = apiService.mainCustInfo(api_activation, cusId, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                String json;
                try {
                    json = Objects.requireNonNull(response.body()).string();

                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObj = new JSONObject(json);
                    String status = (String) jsonObj.get("status");

                    if (status.equals("success")) {
                        Gson gson = new Gson();
                        CustomerProfile accountInfo = gson.fromJson(json, CustomerProfile.class);
                        Timber.d("CustomerInfo:" + accountInfo.getName() + " " + accountInfo.getEda());
                        // The eda value is shown inside the label_edit_eda format string rather
                        // than on its own.
                        textView_eda.setText(getResources().getString(R.string.label_edit_eda, accountInfo.getEda()));
                        textView_name.setText(accountInfo.getName());
                        textView_contact.setText(accountInfo.getTelno());
                        textView_email.setText(accountInfo.getEmail());
                        textView_email.setText(accountInfo.getEmail());
                        textview_website.setText(accountInfo.getWebsiteurl());
                        textView_dob.setText(accountInfo.getDOB());

                        editText_name.setText(accountInfo.getName());
                        editText_email.setText(accountInfo.getEmail());
                        editText_website.setText(accountInfo.getWebsiteurl());
                        editText_phone.setText(accountInfo.getTelno());
                        editText_website.setText(accountInfo.getWebsiteurl());
                        editText_dob.setText(accountInfo.getDOB());

                        // Shown before the image request and hidden only by onLoadfailed or
                        // onResourceready, not by hideProgress.
                        progressbar_profile.setVisibility(View.VISIBLE);

                        String imageURL = accountInfo.getImage_url();
                        // The image is requested only while a context is available. Otherwise the
                        // picture progress bar stays visible.
                        if(getContext() != null)
                        imageLoader.loadImage(getContext(), TAG, requestImage_profile,imageURL, imageView_profile, R.drawable.ic_default_user, true);

                    } else {
                        // Same error format as the save path, built from "message" and
                        // "errorcode".
                        String errmsg = (String) jsonObj.get("message");
                        String error = (String) jsonObj.get("errorcode");
                        Toast.makeText(getContext(), getResources().getString(R.string.label_error_code, errmsg, error), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Both branches hide progress, report a connection error, and then either leave
                // edit mode or finish the activity. A failed first load from the read-only layout
                // therefore closes the screen.
                if (t instanceof SocketTimeoutException) {
                    hideProgress();
                    showToast(getResources().getString(R.string.error_connection));
                    if (layout_edit_profile.isShown()) {
                        layout_profile.setVisibility(View.VISIBLE);
                        layout_edit_profile.setVisibility(View.GONE);
                    } else {
                        finish();
                    }
                } else {
                    hideProgress();
                    showToast(getResources().getString(R.string.error_connection));
                    Timber.d("onFailure:" + t.getMessage());
                    t.printStackTrace();
                    if (layout_edit_profile.isShown()) {
                        layout_profile.setVisibility(View.VISIBLE);
                        layout_edit_profile.setVisibility(View.GONE);
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Builds one three-field dialog for either the password or the PIN. Any types value other than
     * "KEY_PASSWORD" is treated as PIN. Input is checked on Proceed, and a failed check leaves the
     * dialog open for correction. Valid input goes to initChangePass, or to initLoadAccounts for a
     * PIN.
     */
    public void initInputDialog(String types) {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The content view must be set before the findViewById calls below, because they look
        // inside this layout.
        dialog.setContentView(R.layout.dialog_input_3);

        final Button button_dialog_ok = dialog.findViewById(R.id.dialog_input_3_button_ok);
        final Button button_dialog_cancel = dialog.findViewById(R.id.dialog_input_3_button_cancel);
        EditText edittext = dialog.findViewById(R.id.dialog_input_3_edittext);
        TextView textView_msg = dialog.findViewById(R.id.dialog_input_3_textview_message);
        EditText edittext_2 = dialog.findViewById(R.id.dialog_input_3_edittext_2);
        TextView textView_msg_2 = dialog.findViewById(R.id.dialog_input_3_textview_message_2);

        EditText edittext_3 = dialog.findViewById(R.id.dialog_input_3_edittext_3);
        TextView textView_msg_3 = dialog.findViewById(R.id.dialog_input_3_textview_message_3);

        String title;
        // Passwords are masked text capped at 20 characters. PINs are masked digits capped at 6
        // characters. Together with the checks below, the allowed lengths are 6 to 20 for a
        // password and 4 to 6 for a PIN.
        if (types.equals("KEY_PASSWORD")) {

            edittext.setHint(AppUtility.setHintFont(getContext(), getResources().getString(R.string.hint_enter_password), "fonts/Calibri.otf"));
            edittext_2.setHint(AppUtility.setHintFont(getContext(), getResources().getString(R.string.hint_enter_password), "fonts/Calibri.otf"));
            edittext_3.setHint(AppUtility.setHintFont(getContext(), getResources().getString(R.string.hint_confirm_password), "fonts/Calibri.otf"));


            title = getResources().getString(R.string.dialog_pass);
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edittext_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edittext_3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            edittext_2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            edittext_3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        } else {
            edittext.setHint(AppUtility.setHintFont(getContext(), getResources().getString(R.string.hint_enter_pin), "fonts/Calibri.otf"));
            edittext_2.setHint(AppUtility.setHintFont(getContext(), getResources().getString(R.string.hint_enter_pin), "fonts/Calibri.otf"));
            edittext_3.setHint(AppUtility.setHintFont(getContext(), getResources().getString(R.string.hint_confirm_pin), "fonts/Calibri.otf"));

            title = getResources().getString(R.string.dialog_pin);
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edittext_2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edittext_3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            edittext_2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            edittext_3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }

        // The same three message formats serve both modes, each filled with the dialog_pass or
        // dialog_pin title.
        textView_msg.setText(getResources().getString(R.string.dialog_old, title));
        textView_msg_2.setText(getResources().getString(R.string.dialog_new, title));
        textView_msg_3.setText(getResources().getString(R.string.dialog_re_type, title));

        button_dialog_ok.setText(getResources().getString(R.string.button_proceed));
        button_dialog_cancel.setText(getResources().getString(R.string.button_cancel));

        // The checks run in a fixed order: length first, then the new/confirm match, then the
        // request. Each failed check returns before any call is sent.
        button_dialog_ok.setOnClickListener((v) -> {

            String oldpass = edittext.getText().toString();
            String newpass = edittext_2.getText().toString();
            String confirmpass = edittext_3.getText().toString();

            if (types.equals("KEY_PASSWORD")) {
                // Every one of the three fields must reach the minimum. For example, an old
                // password of five characters is rejected even when the new ones are valid.
                if (oldpass.length() < 6 || newpass.length() < 6 || confirmpass.length() < 6) {
                    Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pass), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // A three-digit PIN such as "123" is rejected here, while "1234" passes.
                if (oldpass.length() < 4 || newpass.length() < 4 || confirmpass.length() < 4) {
                    Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pin), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Only the new value is compared with its confirmation. The old value is checked by
            // the server.
            if (!newpass.equals(confirmpass)) {
                if (types.equals("KEY_PASSWORD")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pass_mismatch), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.error_invalid_pin_mismatch), Toast.LENGTH_SHORT).show();
                }

                return;
            }

            // A password changes in one call. A PIN first needs the account list, because
            // initChangePin is sent once for each account.
            if (types.equals("KEY_PASSWORD")) {
                initChangePass(dialog, oldpass, newpass, confirmpass);
            } else {
                String cusId = preference.getString("KEY_CUSID");
                initLoadAccounts(dialog, cusId, oldpass, newpass, confirmpass);
            }
        });

        // Cancelling just dismisses the dialog and sends nothing.
        button_dialog_cancel.setOnClickListener((v) -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Sends the hashed old, new and confirm passwords in a single request. The dialog is dismissed
     * after any parsed reply, whether the status is success or not. The reply's message is shown
     * in either case. On a read or parse exception the dialog stays open.
     */
    private void initChangePass(Dialog dialog, String oldpass, String newpass, String confirmpass) {
        String cusId = preference.getString("KEY_CUSID");
        // All three values pass through AppUtility.getHash, so no plain-text password is sent.
        Call<ResponseBody> call = apiService.change_pass("Solucis:apiUpdatePasswordV2",
                cusId,
                AppUtility.getHash(oldpass),
                AppUtility.getHash(newpass),
                AppUtility.getHash(confirmpass),
                String.valueOf(AppUtility.unixTimeStamp()),
                AppUtility.getVCKeyED2E()
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                String json;
                try {
                    json = Objects.requireNonNull(response.body()).string();

                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObj = new JSONObject(json);
                    String status = (String) jsonObj.get("status");
                    String message = (String) jsonObj.get("message");
                    if (status.equals("success")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A timeout only shows a toast and the dialog stays open. Other failures reload
                // the profile through initLoadAccountInfo.
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    initLoadAccountInfo(account_type);
                }
            }
        });
    }

    /**
     * Fetches the user's main and sub-accounts into datalist, then starts the PIN change on the
     * first one. The dialog is dismissed once the reply is parsed, whether the status was success
     * or an error. A network failure leaves the dialog open.
     */
    private void initLoadAccounts(Dialog dialog, String cusId, String oldpass, String newpass, String confirmpass) {
        showProgress();
        // A fresh local ApiInterface is built here and shadows the field of the same name.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.mainCustInfo("Solucis:apiMainCustInfoV2",
                cusId,
                String.valueOf(AppUtility.unixTimeStamp()),
                AppUtility.getVCKeyED2E());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("response.raw().request().url():" + response.raw().request().url());

                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                String json;
                try {
                    json = Objects.requireNonNull(response.body()).string();

                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObj = new JSONObject(json);
                    String status = (String) jsonObj.get("status");
                    if (status.equals("success")) {
                        // Cleared so that repeated PIN changes do not add the same accounts twice;
                        // index is reset so that the walk starts again after position 0, even when
                        // the last change stopped partway.
                        datalist.clear();
                        index = 1;
                        try {
                            // The MainAccount value is turned back into a string and parsed as an
                            // array. A missing key or a bad entry ends this loop, but entries
                            // already added are kept and SubAccount is still read.
                            JSONArray jsonArray = new JSONArray(String.valueOf(jsonObj.get("MainAccount")));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objects = jsonArray.getJSONObject(i);
                                String package_type = objects.getString("package_type");
                                String eda = objects.getString("eda");
                                String name = objects.getString("name");
                                // The id is read as an int. initChangePin later gets it back as a
                                // string through String.valueOf.
                                int cusid = objects.getInt("custid");

                                CardType cardType = new CardType(
                                        package_type,
                                        eda,
                                        name,
                                        cusid,
                                        "STATUS_CODE_INACTIVE"
                                );
                                datalist.add(cardType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Sub-accounts are appended after the main accounts, so they receive
                            // the PIN change after them. This block has its own try, so a missing
                            // SubAccount does not undo the main accounts.
                            JSONArray jsonArray = new JSONArray(String.valueOf(jsonObj.get("SubAccount")));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objects = jsonArray.getJSONObject(i);
                                String package_type = objects.getString("package_type");
                                String eda = objects.getString("eda");
                                String name = objects.getString("name");
                                int cusid = objects.getInt("custid");

                                CardType cardType = new CardType(
                                        package_type,
                                        eda,
                                        name,
                                        cusid,
                                        "STATUS_CODE_INACTIVE"
                                );
                                datalist.add(cardType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Timber.d("datalist:" + datalist.size());
                        // The first account, at position 0, is changed here. The handler in
                        // initChangePin then walks the rest of datalist from index 1 onward. With
                        // no account read, nothing is sent and the user is asked to try again.
                        if (datalist.isEmpty()) {
                            showToast(getResources().getString(R.string.error_try_again));
                        } else {
                            initChangePin(String.valueOf(datalist.get(0).getCustid()), oldpass, newpass, confirmpass);
                        }

                    } else {
                        String errmsg = (String) jsonObj.get("message");
                        String error = (String) jsonObj.get("errorcode");
                        showToast(getResources().getString(R.string.label_error_code, errmsg, error));
                    }
                    dialog.dismiss();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }

                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Neither branch dismisses the dialog, so the user can retry with the values still
                // entered.
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    showToast(t.getMessage());
                    hideProgress();
                }
            }
        });
    }

    /**
     * Sends one hashed PIN change for the given account id. On success it sends the next one
     * itself, using index, so the accounts are changed one after another and never in parallel. A
     * failed status stops the chain at that account, and the accounts after it are not changed.
     * Each link shows progress when it starts and hides it when its reply arrives.
     */
    private void initChangePin(String custId, String oldpass, String newpass, String confirmpass) {
        showProgress();
        Call<ResponseBody> call = apiService.change_pin("Solucis:apiUpdatePinV2",
                custId,
                AppUtility.getHash(oldpass),
                AppUtility.getHash(newpass),
                AppUtility.getHash(confirmpass),
                String.valueOf(AppUtility.unixTimeStamp()),
                AppUtility.getVCKeyED2E()
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());

                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }

                String json;
                try {
                    json = Objects.requireNonNull(response.body()).string();

                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObj = new JSONObject(json);
                    String status = (String) jsonObj.get("status");
                    String message = (String) jsonObj.get("message");
                    if (status.equals("success")) {
                        // change the pin of the next account until all loaded accounts are done
                        if (datalist.size() != index) {
                            // With three accounts, the walk goes like this. Position 0 comes from
                            // initLoadAccounts while index is 1. Its success sends position 1 and
                            // sets index to 2. That success sends position 2 and sets index to 3.
                            // The next success finds 3 equal to the size, resets index to 1 and
                            // shows the message. With a single account, the first success goes
                            // straight to the else branch.
                            initChangePin(String.valueOf(datalist.get(index).getCustid()), oldpass, newpass, confirmpass);
                            // enqueue returns before the reply arrives, so the increment always
                            // happens before the next response reads index.
                            index++;
                        } else {
                            index = 1;
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The chain stops on the first failed status. index keeps its value, and
                        // initLoadAccounts resets it on the next PIN change.
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                hideProgress();
            }

            // Any failure also ends the chain. Non-timeout failures reload the profile as well.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    initLoadAccountInfo(account_type);
                }
            }
        });
    }

    /**
     * Handles the hardware back key the same way as the toolbar back button. It returns true so
     * that the default back handling does not also close the activity.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (layout_edit_profile.isShown()) {
                    layout_profile.setVisibility(View.VISIBLE);
                    layout_edit_profile.setVisibility(View.GONE);
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only RESULT_OK results are handled. A camera or gallery result is passed to the cropper at
     * screen size. The cropper's result then resolves to a file path that is uploaded. Cancelled
     * results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            Timber.d("requestCode " + requestCode);
            if (requestCode == ImageSelector.REQUEST_CAMERA) {
                // Uses the photo path stored by the ImageSelector created in cameraPermission, so
                // this branch needs that selector to be set.
                Uri tempUri = Uri.parse(imageSelector.getmCurrentPhotoPath());
                Log.d("tempUri", "tempUri: " + tempUri.toString());

                // The crop rectangle takes the display's current width and height in pixels.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;

                imageSelector.doCropRectangle(this, tempUri, this, width, height);
            } else if (requestCode == ImageSelector.REQUEST_GALLERY) {
                // Gallery picks return the image as the intent's data URI. The resolved file path
                // is only logged here.
                Uri tempUri = intent.getData();
                Log.d("tempUri", "tempUri: " + tempUri.toString());

                Timber.d("getRealPathFromURI " + AppUtility.getRealPathFromUri(getContext(), intent.getData()));

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;

                imageSelector.doCropRectangle(this, tempUri, this, width, height);
            } else if (requestCode == 6) {
                // This request code only resets the picture's background to the default user
                // image.
                imageView_profile.setBackgroundResource(R.drawable.ic_default_user);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropper returns a content URI. Its real path is resolved for the upload, and
                // the URI itself is kept for the mime lookup.
                CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                Uri resultUri = result.getUri();

                uploadFileCIStest(AppUtility.getRealPathFromUri(getContext(), resultUri), resultUri);
            }
        }
    }

    /**
     * Resizes the cropped image file and uploads it as a multipart form. On success it displays
     * the image at the address the server returns. If the resize fails, nothing is sent.
     */
    private void uploadFileCIStest(String path_mCurrentPhotoPath, Uri tempUri) {
        showProgress();
        File resizedImage_file;
        File file = new File(path_mCurrentPhotoPath);
        // saveBitmapToFile returns null when it cannot produce the resized file. The check below
        // relies on that.
        resizedImage_file = AppUtility.saveBitmapToFile(file);

        if (resizedImage_file != null) {
            long fileSizeInBytes = resizedImage_file.length();
            long fileSizeInKB = fileSizeInBytes / 1024;
            // The size is only logged. Integer division rounds down, so a file of 250000 bytes
            // logs as 244 KB.
            int size = Integer.parseInt(String.valueOf(fileSizeInKB));
            ContentResolver cR = getContext().getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension is taken from the content resolver's mime type for the crop URI, and
            // it too is only logged.
            String type = mime.getExtensionFromMimeType(cR.getType(tempUri));

            Timber.d("file name:" + resizedImage_file.getName() + " file_size:" + size + " filetype:" + type);
        } else {
            // A picture that can't be resized is not uploaded.
            hideProgress();
            showToast(getResources().getString(R.string.error_try_again));
            return;
        }

        // saveBitmapToFile returned a file here, so requireNonNull holds.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), Objects.requireNonNull(resizedImage_file));

        // The file is sent under the form field "uploadedfile" as image/jpeg, whatever the
        // original format was.
        MultipartBody.Part uploadedfile = MultipartBody.Part.createFormData("uploadedfile", resizedImage_file.getName(), requestFile);


        // The remaining fields go as plain-text parts. CID carries the same KEY_CUSID value that
        // the other requests send.
        RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), resizedImage_file.getName());
        RequestBody api_key = RequestBody.create(MediaType.parse("text/plain"), AppUtility.getVCKeyED2E());
        RequestBody timestamp = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(AppUtility.unixTimeStamp()));

        RequestBody CID = RequestBody.create(MediaType.parse("text/plain"), preference.getString("KEY_CUSID"));

        Call<ResponseBody> call = apiService.uploadImage(uploadedfile, filename, api_key, timestamp, CID);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("url():" + response.raw().request().url());
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                    return;
                }
                String json;
                try {
                    json = Objects.requireNonNull(response.body()).string();

                    // the JSON result follows the last closing form tag of the response
                    String jsonString = json.substring(json.lastIndexOf("</form>") + 7);

                    // The added 7 is the length of "</form>", so parsing starts just after that
                    // tag.
                    JSONObject jsonObj = new JSONObject(jsonString);

                    Timber.d("onResponse:" + response.code() + " " + jsonString);

                    String status = (String) jsonObj.get("status");
                    if (status.equals("success")) {
                        // The "data" field is used as the image address and loaded into the
                        // profile picture.
                        String datas = String.valueOf(jsonObj.get("data"));
                        imageLoader.loadImage(getContext(), TAG, requestImage_profile, datas, imageView_profile, R.drawable.ic_default_user, true);
                    } else {
                        // Upload errors use the "error" and "errmsg" keys, unlike the "errorcode"
                        // and "message" keys of the other endpoints.
                        String error = (String) jsonObj.get("error");
                        String errmsg = (String) jsonObj.get("errmsg");
                        showToast(getResources().getString(R.string.label_error_code, errmsg, error));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

                hideProgress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    hideProgress();
                } else {
                    Timber.d("onFailure:");
                    t.printStackTrace();
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

                    hideProgress();
                }
            }
        });
    }

    /**
     * Starts picking a picture. On Android 6.0 and later, storage permission is checked first and
     * camera permission second. If storage is not yet granted, this call only requests it and does
     * not go on to the camera check.
     */
    public void selectImage() {
        Timber.d("selectImage");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWRITE_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                }
            } else {
                cameraPermission();
            }
        } else {
            cameraPermission();
        }
    }

    /**
     * Opens the image selector once camera permission is present, or directly on versions before
     * runtime permissions. If camera permission is missing, it only requests it.
     */
    private void cameraPermission() {
        Timber.d("cameraPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCAMERA = this.checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCAMERA != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 12345);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 12345);
                }
            } else {

                // A new ImageSelector is created for each pick. onActivityResult then reads the
                // photo path from this instance.
                imageSelector = new ImageSelector(getContext());
                imageSelector.selectImage(imageView_profile);
            }
        } else {
            imageSelector = new ImageSelector(getContext());
            imageSelector.selectImage(imageView_profile);
        }
    }

    /**
     * Failure and success both end the picture's progress bar. Requests with other ids are
     * ignored.
     */
    @Override
    public void onLoadfailed(int requestId) {
        if(requestId == requestImage_profile){
            progressbar_profile.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the same progress bar once the image is ready, again only for the profile picture's
     * request id.
     */
    @Override
    public void onResourceready(int requestId) {
        if(requestId == requestImage_profile){
            progressbar_profile.setVisibility(View.GONE);
        }
    }

}
