/*
 * Pairs a position with a mutable list of ReferralBonus entries.
 */
package com.pribeno.loyaltyuser.model

class ReferralData(var position : Int, var data : ArrayList<ReferralBonus>)
