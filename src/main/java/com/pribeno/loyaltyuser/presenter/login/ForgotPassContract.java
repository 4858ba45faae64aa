/*
 * The forgot-password or forgot-PIN screen's contract: the presenter picks the page title and
 * sends the reset request for an email.
 */
package com.pribeno.loyaltyuser.presenter.login;

import com.pribeno.loyaltyuser.presenter.BasePresenter;
import com.pribeno.loyaltyuser.presenter.BaseView;

public interface ForgotPassContract {
    interface Presenter extends BasePresenter {
        void loadPage(String pageType);

        void loadAPI(String page,String email);
    }

    interface View extends BaseView {

        void onEmailSentSuccess(String message);

        void onLoadPageSuccess(String title);
    }
}
