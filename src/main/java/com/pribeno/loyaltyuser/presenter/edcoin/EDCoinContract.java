/*
 * Defines the wallet screen's pair: the presenter gets a server and key, and the view receives
 * five balance strings, a plain failure, or the server's fail message.
 */
package com.pribeno.loyaltyuser.presenter.edcoin;

import com.pribeno.loyaltyuser.presenter.BasePresenter;
import com.pribeno.loyaltyuser.presenter.BaseView;

public interface EDCoinContract {
    interface Presenter extends BasePresenter {
        void loadWallet(String server,String key);
    }

    interface View extends BaseView {

        /**
         * All five values arrive as the strings the server sent, unconverted.
         */
        void onLoadWalletStatusSuccess(String wallet_balance,
                                 String wallet_lock_balance,
                                 String referral_bonus,
                                 String wallet_available_balance,
                                 String total_converted_edpoints);


        void onLoadWalletFailed();

        void onLoadWalletStatusFail(String message);

    }
}
