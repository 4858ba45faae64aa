/*
 * Pairs a position with a mutable list of SpendAndEarn items.
 */
package com.pribeno.loyaltyuser.model

import java.util.ArrayList

class SpendAndEarnData (position: Int,data: ArrayList<SpendAndEarn>) {
    var position: Int = position
    var data: ArrayList<SpendAndEarn> = data
}
