/*
 * Pairs a position with a mutable list of Tier items.
 */
package com.pribeno.loyaltyuser.model

import java.util.ArrayList

class TierData  (position: Int,data: ArrayList<Tier>) {
    var position: Int = position
    var data        : ArrayList<Tier> = data
}
