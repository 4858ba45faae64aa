package com.pribeno.loyaltyuser.model;

/**
 * The totals of one ledger tier level ("1", "2", "3"): how many downlines it holds, their spending
 * and the bonus they earned the viewer, as text with thousands separators.
 */
public class TierSummary {

    private String level;
    private String total_downline;
    private String spending_amount;
    private String bonus_amount;

    public String getLevel() {
        return level;
    }

    public String getTotal_downline() {
        return total_downline;
    }

    public String getSpending_amount() {
        return spending_amount;
    }

    public String getBonus_amount() {
        return bonus_amount;
    }
}
