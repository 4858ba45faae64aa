/*
 * Holds one review's transaction, star rating, remark and names.
 */
package com.pribeno.loyaltyuser.model

import com.pribeno.loyaltyuser.util.AppUtility

class Reviews(_date : String, var transaction_id : String, var review_star : Int, var remark : String, var dist_name : String, var merchant_name : String) {
    var date = _date
        get() {
            // The stored text is never returned as is: every read passes it to AppUtility.getDate
            // with the MM/dd/yyyy pattern.
            return AppUtility.getDate(field, "MM/dd/yyyy")
        }
}
