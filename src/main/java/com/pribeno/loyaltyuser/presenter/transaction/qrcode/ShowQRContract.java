/*
 * Defines the two roles for loading a customer's account: the presenter takes a main customer id,
 * and the view receives either the parsed CustomerInfo or a failure callback.
 */
package com.pribeno.loyaltyuser.presenter.transaction.qrcode;

import com.pribeno.loyaltyuser.model.CustomerInfo;
import com.pribeno.loyaltyuser.presenter.BasePresenter;
import com.pribeno.loyaltyuser.presenter.BaseView;

public interface ShowQRContract {

    interface View extends BaseView {

        void onLoadSuccess(CustomerInfo customerInfo);

        void onLoadFailed();
    }

    interface Presenter extends BasePresenter {

        void loadAccount(String mainCustomerId);
    }

}
