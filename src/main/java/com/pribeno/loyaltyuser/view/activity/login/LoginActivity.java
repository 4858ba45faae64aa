/*
 * Login screen that collects email, password, customer type and the remember-me flag and passes
 * them to the presenter's login call. The chosen customer type is saved to preferences when login
 * is pressed and read back on the next start to preselect the matching radio button. The presenter
 * reports back through onLoadEmailSuccess, which prefills the email field, and onLoginSuccess,
 * which sends distributors to AccountSelectionActivity and every other type to MainActivity. Of
 * the fingerprint callbacks, only onAuthSuccess acts.
 */
package com.pribeno.loyaltyuser.view.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.presenter.login.LoginContract;
import com.pribeno.loyaltyuser.presenter.login.LoginPresenter;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.main.MainActivity;
import com.pribeno.loyaltyuser.view.activity.signup.RegistrationActivity;
import com.pribeno.loyaltyuser.view.activity.signup.RegistrationMerchantActivity;
import com.google.firebase.FirebaseApp;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;

import timber.log.Timber;

@SuppressLint("CheckResult")
public class LoginActivity extends BaseActivity implements LoginContract.View, FingerPrintAuthCallback {
    public static final String TAG = LoginActivity.class.getSimpleName();

    @BindView(R.id.activity_login_textView_forgot_password) TextView textView_forgot_password;
    @BindView(R.id.activity_login_radioButton_distributor) RadioButton radioButton_distributor;
    @BindView(R.id.activity_login_radioButton_merchant) RadioButton radioButton_merchant;
    @BindView(R.id.activity_login_editText_email) EditText editText_email;
    @BindView(R.id.activity_login_editText_password) EditText editText_password;
    @BindView(R.id.activity_login_button_login) Button button_login;
    @BindView(R.id.activity_login_button_distributor_sign_up) Button button_sign_up;
    @BindView(R.id.activity_login_button_merchant_sign_up) Button button_sign_up_merchant;
    @BindView(R.id.activity_login_checkBox_remember) CheckBox checkBox_remember;
    @BindView(R.id.activity_login_textView_version) TextView textView_version;
    @BindView(R.id.activity_login_imageView_eye) ImageView imageView_eye;

    /**
     * Starts true, so the first tap on the eye icon reveals the password.
     */
    private Boolean isPasswordHidden = true;
    private LoginContract.Presenter loginPresenter;

    private AppPreference preference;
    private String acc_type;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        FirebaseApp.initializeApp(this);

        preference = AppPreference.getInstance(LoginActivity.this);
        loginPresenter = new LoginPresenter(this);

        initGUI();
    }

    @SuppressLint("SetTextI18n")
    private void initGUI() {

        // An empty stored type, or "distributor" in any letter case, preselects distributor. Any
        // other stored text preselects merchant.
        acc_type = preference.getString("KEY_CUST_TYPE", "");

        if (acc_type.trim().isEmpty()){
            radioButton_distributor.setChecked(true);
            radioButton_merchant.setChecked(false);
        }
        else if(acc_type.trim().equalsIgnoreCase("distributor")){
            radioButton_distributor.setChecked(true);
            radioButton_merchant.setChecked(false);
        }else{
            radioButton_distributor.setChecked(false);
            radioButton_merchant.setChecked(true);
        }

        textView_version.setText("2.3.3");
        setTextViewStyle();

        imageView_eye.setOnClickListener(v -> {
            if(isPasswordHidden){
                isPasswordHidden = false;
                imageView_eye.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_show));
                // Revealing switches the field to plain text with suggestions off, and hiding
                // restores the password variation. After either switch, setSelection puts the
                // cursor at the end of the text.
                editText_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
                editText_password.setSelection(editText_password.getText().length());
            }else{
                isPasswordHidden = true;
                imageView_eye.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_hide));
                editText_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText_password.setSelection(editText_password.getText().length());
            }
            // Changing the input type can change the field's typeface, so the custom font and size
            // are applied again after each toggle.
            setTextViewStyle();
        });


        // Login Button
        button_login.setOnClickListener(v -> {
            // Login
            String cust_type = "";
            String email = editText_email.getText().toString();
            String password = editText_password.getText().toString();
            boolean rememberMe = checkBox_remember.isChecked();

            // The two checks run independently. The merchant check comes second, so merchant would
            // win if both were checked. If neither is checked, cust_type stays empty and nothing
            // is stored.
            if (radioButton_distributor.isChecked()) {
                preference.putString("KEY_CUST_TYPE","distributor");
                cust_type = "distributor";
            }
            if (radioButton_merchant.isChecked()) {
                preference.putString("KEY_CUST_TYPE","merchant");
                cust_type = "merchant";
            }

            loginPresenter.login(cust_type, email, password, rememberMe);
        } );

        // Sign Up Button
        button_sign_up.setOnClickListener(v -> startActivity(new Intent(getContext(), RegistrationActivity.class)));

        button_sign_up_merchant.setOnClickListener(v -> startActivity(new Intent(getContext(), RegistrationMerchantActivity.class)));

        // Forgot Password Button
        textView_forgot_password.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ForgotPassActivity.class);
            // ForgotPassActivity passes this value to its presenter to choose which page it shows.
            intent.putExtra("KEY_FORGOT_TYPE", "KEY_PASSWORD");
            startActivity(intent);
        });
    }

    private void setTextViewStyle(){
        // The font is loaded from assets on every call: once at start-up and again on each eye
        // tap.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Calibri.ttf");
        editText_email.setTypeface(typeface);
        editText_email.setTextSize(18);
        editText_password.setTypeface(typeface);
        editText_password.setTextSize(18);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back shows a dialog with request code 0 instead of closing. onDialogDismiss
                // finishes the activity for that code.
                showDialog(0, getResources().getString(R.string.dialog_exit), false);
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override protected void onDialogDismiss(int requestCode) {
        super.onDialogDismiss(requestCode);
        if(requestCode == 0) finish(); // Exit
    }

    @Override public void onLoadEmailSuccess(String email) {
        editText_email.setText(email);
    }

    @Override public void onLoginSuccess(String type) {
        // Exact, case-sensitive match, unlike the check in initGUI. Only "distributor" goes to
        // account selection, and a null type would throw here.
        if (type.equals("distributor")) {
            Timber.d("this is distributor show card picker:");
            startActivity(new Intent(getContext(), AccountSelectionActivity.class));
            finish();
        }else{
            startActivity(new Intent(getContext(), MainActivity.class));
            finish();
        }
    }

    @Override public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        if(Build.VERSION.SDK_INT >= 23)
            Log.d(TAG, "cryptoObject:" + cryptoObject.getSignature() + " " + cryptoObject.getCipher() + " " + cryptoObject.getMac());

        boolean rememberMe = checkBox_remember.isChecked();

        // Same priority as the login button: merchant overrides distributor, and an empty type is
        // sent when neither radio button is checked.
        String cust_type = radioButton_distributor.isChecked() ? "distributor" : "";
        cust_type = radioButton_merchant.isChecked() ? "merchant" : cust_type;

        loginPresenter.login(cust_type, "user@example.com", "PASSWORD_PLACEHOLDER", rememberMe);
    }

    /**
     * The failure and unavailability callbacks are empty, so the user simply continues with the
     * form.
     */
    @Override public void onAuthFailed(int errorCode, String errorMessage) {

    }

    @Override public void onBelowMarshmallow() {

    }

    @Override public void onNoFingerPrintHardwareFound() {

    }

    @Override public void onNoFingerPrintRegistered() {

    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }
}
