/*
 * Drives a two-panel screen that requests a password or PIN reset by email. The page type comes
 * from the KEY_FORGOT_TYPE extra, or from saved state after recreation, and is passed to the
 * presenter, which sets the toolbar title through onLoadPageSuccess. That title text then decides
 * whether the return button is visible and which API action sendEmail requests. onEmailSentSuccess
 * hides the info panel and shows the message in the result panel. Back from the result panel
 * returns to the form instead of closing the screen.
 */
package com.pribeno.loyaltyuser.view.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.presenter.login.ForgotPassContract;
import com.pribeno.loyaltyuser.presenter.login.ForgotPassPresenter;

public class ForgotPassActivity extends BaseActivity implements ForgotPassContract.View {
    public static final String TAG = ForgotPassActivity.class.getSimpleName();

    @BindView(R.id.activity_forgot_pass_edittext_email) EditText editTextEmail;

    @BindView(R.id.activity_forgot_pass_button_submit) Button buttonSubmit;
    @BindView(R.id.activity_forgot_pass_button_resend) Button buttonResend;
    @BindView(R.id.activity_forgot_pass_button_return) Button buttonReturn;

    @BindView(R.id.activity_forgot_pass_textview_result) TextView textView_result;
    @BindView(R.id.activity_forgot_pass_toolbar_title) TextView textView_toolbar_title;

    @BindView(R.id.activity_forgot_pass_layout_info) LinearLayout layoutInfo;
    @BindView(R.id.activity_forgot_pass_layout_result) LinearLayout layoutResult;

    private ForgotPassContract.Presenter presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        ButterKnife.bind(this);

        presenter = new ForgotPassPresenter(this);

        // initActionBar asks the presenter for the title and runs before initGUI, which reads that
        // title.
        initActionBar(savedInstanceState);
        initGUI();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initActionBar reads the type back from here when the screen is recreated.
        outState.putSerializable("KEY_FORGOT_TYPE", getIntent().getStringExtra("KEY_FORGOT_TYPE"));
    }

    private void initGUI() {
        // Send Email Button
        buttonSubmit.setOnClickListener(v -> sendEmail());
        // Resend repeats the Submit request with whatever email is currently in the field.
        buttonResend.setOnClickListener(v -> sendEmail());

        String type = textView_toolbar_title.getText().toString();
        String pass = getResources().getString(R.string.label_forgot_password);

        // The screen tells a password reset from a PIN reset by comparing the shown title with the
        // label_forgot_password string. The return button is visible only in the password case.
        if(type.equals(pass)) { buttonReturn.setVisibility(View.VISIBLE); } else { buttonReturn.setVisibility(View.GONE); }
        buttonReturn.setOnClickListener(v -> finish());
    }

    private void initActionBar(Bundle savedInstanceState) {
        // Setup Action-bar as Tool-bar
        setupToolBar(R.id.activity_forgot_pass_toolbar);

        // Stays null when the activity was started without extras, and loadPage then receives
        // null.
        String code = null;
        // Retrieve the Forgot Password Type
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                code = null;
            } else {
                code = extras.getString("KEY_FORGOT_TYPE");
            }
        } else {
            // On recreation the type comes from saved state (onSaveInstanceState), not the intent.
            code = (String) savedInstanceState.getSerializable("KEY_FORGOT_TYPE");
        }
        // Set the page and title in Forgot Pass Screen according on the intent
        presenter.loadPage(code);
    }

    private void sendEmail() {

        // Hiding the keyboard is best effort. getCurrentFocus can return null when no view has
        // focus, and any exception is only printed, so the request is still sent.
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the same title test as initGUI. A password title selects the password-step action,
        // and any other title, including the PIN title, selects the PIN-step action.
        String action = textView_toolbar_title.getText().toString().equals(getResources().getString(R.string.label_forgot_password)) ? "Solucis:apiForgotPasswordStep" : "Solucis:apiForgotPinStep";
        // The email is not checked here; empty text is passed on as is.
        String email = editTextEmail.getText().toString();

        presenter.loadAPI(action, email);
    }

    @Override public void onLoadPageSuccess(String title) {
        textView_toolbar_title.setText(title);
    }

    @Override public void onEmailSentSuccess(String message) {
        layoutInfo.setVisibility(View.GONE);
        layoutResult.setVisibility(View.VISIBLE);

        textView_result.setText(message);
    }

    @Override protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        // Toolbar back and hardware back follow the same rule: from the result panel they return
        // to the form, and otherwise they close the screen.
        if(layoutResult.isShown()) {
            layoutInfo.setVisibility(View.VISIBLE);
            layoutResult.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(layoutResult.isShown()) {
                    layoutInfo.setVisibility(View.VISIBLE);
                    layoutResult.setVisibility(View.GONE);
                } else {
                    finish();
                }
                // Returning true consumes the key, so the default handler does not close the
                // activity as well.
                return true;

            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
