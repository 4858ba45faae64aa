/*
 * Defines what a screen offers its presenter: a context, a progress indicator, error and toast
 * messages, and typed dialogs it can show and hide.
 */
package com.pribeno.loyaltyuser.presenter;

import android.content.Context;

public interface BaseView {

    Context getContext();

    void showProgress();

    void hideProgress();

    void showError(final String error);

    void showToast(String text);

    void showDialog(int type,String message,boolean isError);

    void hideDialog();

}
