/*
 * Declares the advertisement presenter and view pair: the presenter is asked for ads by company
 * code, and the view receives them as a list.
 */
package com.pribeno.loyaltyuser.presenter.advertisement

import com.pribeno.loyaltyuser.model.Ads
import com.pribeno.loyaltyuser.presenter.BasePresenter
import com.pribeno.loyaltyuser.presenter.BaseView

import java.util.ArrayList

interface AdvertsimentContract {
    interface Presenter : BasePresenter {
        fun getAdvertisement(companyCode:String)
    }
    interface View : BaseView {
        fun onLoadSuccess(adsList: ArrayList<Ads>)
    }
}
