/*
 * Gives every screen the UI helpers that presenters reach through BaseView: a reused progress
 * dialog, error dialogs, toasts, a toolbar with an up arrow and one app-styled message dialog at a
 * time. Dialogs are shown only while the activity is not finishing. Subclasses act on the dialog's
 * OK button in onDialogDismiss and on the toolbar's navigation icon in onToolbarBackPress.
 */
package com.pribeno.loyaltyuser.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.presenter.BaseView;
import com.pribeno.loyaltyuser.util.dialog.DialogFactory;

/**
 * Every screen's base: the BaseView callbacks, the toolbar and the app's message dialog.
 * Subclasses react to a confirmed dialog in onDialogDismiss and to toolbar back in
 * onToolbarBackPress; neither finishes the screen here.
 */
public class BaseActivity extends AppCompatActivity implements BaseView {

    protected Dialog dialog;
    protected ProgressDialog progressDialog;

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Call this after setContentView. The id must name a Toolbar in the current layout, or
     * setNavigationOnClickListener throws. The title is hidden and the navigation icon is routed
     * to onToolbarBackPress.
     */
    public Toolbar setupToolBar(int id) {
        Toolbar toolbar = findViewById(id);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> onToolbarBackPress());
        return toolbar;
    }

    protected void onToolbarBackPress() {
    }

    protected void onDialogDismiss(int type) {
    }

    @Override
    public void showProgress() {
        // Created on the first call and reused after that. It is not cancelable, so only
        // hideProgress removes it.
        if (progressDialog == null) {
            progressDialog = DialogFactory.createProgressDialog(this, getString(R.string.label_loading));
            progressDialog.setCancelable(false);
        }
        // A finishing activity can no longer show windows, so the show is skipped then.
        if (!isFinishing()) progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing if the progress dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void showError(final String error) {
        if (!isFinishing()) DialogFactory.createGenericErrorDialog(this, error).show();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * An error (isError) has OK only; a prompt has OK and Cancel. OK closes the dialog and hands
     * its type to onDialogDismiss; Cancel only closes it.
     */
    @Override
    public void showDialog(int type, String message, boolean isError) {
        // Only one message dialog exists at a time, because the previous one is dismissed before
        // the field is replaced.
        hideDialog();
        dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_main);
        // The back key and touches outside do nothing; only the buttons close the dialog.
        dialog.setCancelable(false);
        TextView textViewMessage = dialog.findViewById(R.id.dialog_main_textview_message);
        Button buttonOk = dialog.findViewById(R.id.dialog_main_button_ok);
        Button buttonCancel = dialog.findViewById(R.id.dialog_main_button_cancel);
        textViewMessage.setText(message);
        // An error shows only OK, so onDialogDismiss is the only way out of it.
        buttonCancel.setVisibility(isError ? View.GONE : View.VISIBLE);
        buttonOk.setOnClickListener(view -> {
            // The dialog is dismissed before the callback runs, so a new dialog shown from
            // onDialogDismiss is not closed straight afterwards.
            hideDialog();
            onDialogDismiss(type);
        });
        buttonCancel.setOnClickListener(view -> hideDialog());
        if (!isFinishing()) dialog.show();
    }

    @Override
    public void hideDialog() {
        // Does nothing when no dialog has been made yet or it is already closed.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
