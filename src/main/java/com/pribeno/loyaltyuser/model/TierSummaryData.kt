/*
 * Pairs a position with a mutable list of TierSummary items.
 */
package com.pribeno.loyaltyuser.model

import java.util.ArrayList

class TierSummaryData    (position: Int,data: ArrayList<TierSummary>) {
    var position: Int = position
    var data        : ArrayList<TierSummary> = data
}
