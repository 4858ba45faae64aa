/*
 * Declares the merchant list contract: the presenter fetches merchants by api, category and
 * company code, and the view receives the resulting list.
 */
package com.pribeno.loyaltyuser.presenter.merchant

import com.pribeno.loyaltyuser.model.Merchant
import com.pribeno.loyaltyuser.presenter.BasePresenter
import com.pribeno.loyaltyuser.presenter.BaseView

import java.util.ArrayList

interface MerchantListContract {
    interface Presenter : BasePresenter {
        fun getMerchants(api:String,category:String,companyCode:String)
    }
    interface View: BaseView {
        fun onLoadSuccess(merchantList: ArrayList<Merchant>)
    }
}
