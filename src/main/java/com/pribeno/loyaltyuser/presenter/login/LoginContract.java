/*
 * Login screen contract: the view gets the saved email at start and the account type after a
 * successful login.
 */
package com.pribeno.loyaltyuser.presenter.login;

import com.pribeno.loyaltyuser.presenter.BasePresenter;
import com.pribeno.loyaltyuser.presenter.BaseView;

public interface LoginContract {
    interface Presenter extends BasePresenter {
        void login(String type, String email, String password, Boolean autoLogin);
    }

    interface View extends BaseView {
        void onLoadEmailSuccess(String email);

        void onLoginSuccess(String accountType);
    }
}
