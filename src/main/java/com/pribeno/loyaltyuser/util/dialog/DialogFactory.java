/*
 * Builds dialogs that the caller shows: two alert dialogs with one neutral OK button that only
 * closes them, and a progress dialog that carries just a message. None of the methods calls show,
 * so each caller decides when the dialog appears.
 */
package com.pribeno.loyaltyuser.util.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.pribeno.loyaltyuser.R;

public class DialogFactory {

    public static Dialog createSimpleOkDialog(Context context, String title, String message){
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(R.string.button_ok, null)
                .create();
    }

    public static Dialog createGenericErrorDialog(Context context, String message){
        // Unlike the simple dialog, this one uses the device default light theme and always takes
        // its title from the error_error string.
        return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light)
                .setTitle(context.getString(R.string.error_error))
                .setMessage(message)
                .setNeutralButton(R.string.button_ok, null)
                .create();
    }

    public static ProgressDialog createProgressDialog(Context context, String message){
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }


}
