/*
 * Integer ids for the bindable property names used by the data-binding classes, with 0 as `_all`;
 * DataBinderMapperImpl's InnerBrLookup maps the same numbers back to these names.
 */
package com.pribeno.loyaltyuser;

public class BR {
  public static final int _all = 0;

  public static final int Ads = 1;

  public static final int CardType = 2;

  public static final int Merchant = 3;

  public static final int ReferralBonus = 4;

  public static final int Reviews = 5;

  public static final int SpendAndEarn = 6;

  public static final int SupportItem = 7;

  public static final int Ticketing = 8;

  public static final int Tier = 9;

  public static final int TierSummary = 10;

  public static final int TransactionHistory = 11;
}
