/*
 * Connects the app's twelve `child_*` layout resources to their generated binding classes.
 * getDataBinder first turns an `R.layout` id into a private constant from 1 to 12 through a
 * SparseIntArray. It then checks that the inflated view's tag is exactly `"layout/<name>_0"`
 * before building the matching `*BindingImpl`. getLayoutId does the reverse, from tag string to
 * resource id. convertBrIdToString turns the BR property ids back into names. collectDependencies
 * returns the library's base-adapters mapper as its one dependency.
 */
package com.pribeno.loyaltyuser;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribeno.loyaltyuser.databinding.ChildAccountSelectionBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildAdsBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildMerchantBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildMerchantGridBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildReferralBonusBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildReviewsBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildSpendEarnBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildSupportBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildTicketingBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildTierBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildTierSummaryBindingImpl;
import com.pribeno.loyaltyuser.databinding.ChildTransactionBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 on purpose: SparseIntArray.get returns 0 for a missing key, so 0 in
   * getDataBinder means "not one of these layouts".
   */
  private static final int LAYOUT_CHILDACCOUNTSELECTION = 1;

  private static final int LAYOUT_CHILDADS = 2;

  private static final int LAYOUT_CHILDMERCHANT = 3;

  private static final int LAYOUT_CHILDMERCHANTGRID = 4;

  private static final int LAYOUT_CHILDREFERRALBONUS = 5;

  private static final int LAYOUT_CHILDREVIEWS = 6;

  private static final int LAYOUT_CHILDSPENDEARN = 7;

  private static final int LAYOUT_CHILDSUPPORT = 8;

  private static final int LAYOUT_CHILDTICKETING = 9;

  private static final int LAYOUT_CHILDTIER = 10;

  private static final int LAYOUT_CHILDTIERSUMMARY = 11;

  private static final int LAYOUT_CHILDTRANSACTION = 12;

  /**
   * Capacity 12 matches the twelve puts below; it is filled once in the static block and only read
   * afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    // Each put ties a resource id to its local constant. A layout with a switch case but no put
    // here is never reached, because its lookup yields 0 and getDataBinder returns null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_account_selection, LAYOUT_CHILDACCOUNTSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_ads, LAYOUT_CHILDADS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_merchant, LAYOUT_CHILDMERCHANT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_merchant_grid, LAYOUT_CHILDMERCHANTGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_referral_bonus, LAYOUT_CHILDREFERRALBONUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_reviews, LAYOUT_CHILDREVIEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_spend_earn, LAYOUT_CHILDSPENDEARN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_support, LAYOUT_CHILDSUPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_ticketing, LAYOUT_CHILDTICKETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_tier, LAYOUT_CHILDTIER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_tier_summary, LAYOUT_CHILDTIERSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pribeno.loyaltyuser.R.layout.child_transaction, LAYOUT_CHILDTRANSACTION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, `R.layout.child_ads` yields 2 and lands in the LAYOUT_CHILDADS case; any other
    // resource id yields 0 and skips straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of these twelve, so untagged
      // views of other layouts return null rather than throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CHILDACCOUNTSELECTION: {
          // Only this exact string passes; a view of the right layout carrying any other tag gets
          // an IllegalArgumentException instead of null.
          if ("layout/child_account_selection_0".equals(tag)) {
            return new ChildAccountSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_account_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDADS: {
          if ("layout/child_ads_0".equals(tag)) {
            return new ChildAdsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_ads is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDMERCHANT: {
          if ("layout/child_merchant_0".equals(tag)) {
            return new ChildMerchantBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_merchant is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDMERCHANTGRID: {
          if ("layout/child_merchant_grid_0".equals(tag)) {
            return new ChildMerchantGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_merchant_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDREFERRALBONUS: {
          if ("layout/child_referral_bonus_0".equals(tag)) {
            return new ChildReferralBonusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_referral_bonus is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDREVIEWS: {
          if ("layout/child_reviews_0".equals(tag)) {
            return new ChildReviewsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_reviews is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDSPENDEARN: {
          if ("layout/child_spend_earn_0".equals(tag)) {
            return new ChildSpendEarnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_spend_earn is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDSUPPORT: {
          if ("layout/child_support_0".equals(tag)) {
            return new ChildSupportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_support is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDTICKETING: {
          if ("layout/child_ticketing_0".equals(tag)) {
            return new ChildTicketingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_ticketing is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDTIER: {
          if ("layout/child_tier_0".equals(tag)) {
            return new ChildTierBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_tier is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDTIERSUMMARY: {
          if ("layout/child_tier_summary_0".equals(tag)) {
            return new ChildTierSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_tier_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_CHILDTRANSACTION: {
          if ("layout/child_transaction_0".equals(tag)) {
            return new ChildTransactionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for child_transaction is invalid. Received: " + tag);
        }
      }
    }
    // Layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP end here with null instead of an
    // exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps `views[0]` below from
    // failing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the rest of the array is never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of the twelve layouts has a case here, so for a known layout with a tagged first view
      // the method still returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 directly, the same value an unknown tag gives below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unknown tags come back as null from the HashMap and are turned into 0 here, so this method
    // never returns null.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 11, so callers can get null here.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 because exactly one dependency is added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance of the base-adapters mapper is made on each call; nothing is cached.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested static holder, its table is built the first time convertBrIdToString touches
   * sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      // These pairs must stay in step with the constants in BR: same number, same spelling.
      sKeys.put(0, "_all");
      sKeys.put(1, "Ads");
      sKeys.put(2, "CardType");
      sKeys.put(3, "Merchant");
      sKeys.put(4, "ReferralBonus");
      sKeys.put(5, "Reviews");
      sKeys.put(6, "SpendAndEarn");
      sKeys.put(7, "SupportItem");
      sKeys.put(8, "Ticketing");
      sKeys.put(9, "Tier");
      sKeys.put(10, "TierSummary");
      sKeys.put(11, "TransactionHistory");
    }
  }

  /**
   * These strings must match, character for character, the tag literals checked in getDataBinder,
   * or a tag could resolve here yet be rejected there.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/child_account_selection_0", com.pribeno.loyaltyuser.R.layout.child_account_selection);
      sKeys.put("layout/child_ads_0", com.pribeno.loyaltyuser.R.layout.child_ads);
      sKeys.put("layout/child_merchant_0", com.pribeno.loyaltyuser.R.layout.child_merchant);
      sKeys.put("layout/child_merchant_grid_0", com.pribeno.loyaltyuser.R.layout.child_merchant_grid);
      sKeys.put("layout/child_referral_bonus_0", com.pribeno.loyaltyuser.R.layout.child_referral_bonus);
      sKeys.put("layout/child_reviews_0", com.pribeno.loyaltyuser.R.layout.child_reviews);
      sKeys.put("layout/child_spend_earn_0", com.pribeno.loyaltyuser.R.layout.child_spend_earn);
      sKeys.put("layout/child_support_0", com.pribeno.loyaltyuser.R.layout.child_support);
      sKeys.put("layout/child_ticketing_0", com.pribeno.loyaltyuser.R.layout.child_ticketing);
      sKeys.put("layout/child_tier_0", com.pribeno.loyaltyuser.R.layout.child_tier);
      sKeys.put("layout/child_tier_summary_0", com.pribeno.loyaltyuser.R.layout.child_tier_summary);
      sKeys.put("layout/child_transaction_0", com.pribeno.loyaltyuser.R.layout.child_transaction);
    }
  }
}
