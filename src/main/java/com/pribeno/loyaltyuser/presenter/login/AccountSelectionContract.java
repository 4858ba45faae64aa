/*
 * The account picker's contract: the presenter fetches the customer's accounts and stores a chosen
 * customer id, and the view receives the CardType list or a plain failure.
 */
package com.pribeno.loyaltyuser.presenter.login;

import com.pribeno.loyaltyuser.model.CardType;
import com.pribeno.loyaltyuser.presenter.BasePresenter;
import com.pribeno.loyaltyuser.presenter.BaseView;

import java.util.ArrayList;

public interface AccountSelectionContract {
    interface Presenter extends BasePresenter {
        void accounts();

        void saveCustID(String custId);
    }

    interface View extends BaseView {

        void onLoadSuccess(ArrayList<CardType> datalist);

        void onLoadFailed();

    }
}
