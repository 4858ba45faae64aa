/*
 * Pairs the account presenter's two calls, loading accounts and sending an account request, with
 * the view callbacks that answer them: a CardType list on success, a failure notice, and dialog
 * dismissal.
 */
package com.pribeno.loyaltyuser.presenter.account;

import com.pribeno.loyaltyuser.model.CardType;
import com.pribeno.loyaltyuser.presenter.BasePresenter;
import com.pribeno.loyaltyuser.presenter.BaseView;

import java.util.ArrayList;

public interface AccountContract{
    interface Presenter extends BasePresenter{
        void loadAccount();
        void loadAPI(String id,String email,String contactNo, String eDA);
    }
    interface View extends BaseView{
        void onLoadAccountSuccess(ArrayList<CardType> list);
        void onLoadAccountFailed();
        void onDialogDismiss();
    }
}
