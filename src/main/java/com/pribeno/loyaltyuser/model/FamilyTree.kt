package com.pribeno.loyaltyuser.model

/**
 * One member of a downline as apiCustTreeV2 lists it; downline_totaldownlines counts that member's
 * own direct downline.
 */
class FamilyTree(var downline_totaldownlines: String,
                 var downline_custid: String,
                 var downline_custserialno: String,
                 var downline_custeda: String,
                 var downline_custname: String,
                 var downline_custtype: String,
                 var downline_custjoindate: String)
