package com.pribeno.loyaltyuser.model;

/**
 * One downline of a ledger tier (level 1, 2 or 3) and what passed up from it: its spending and the
 * bonus it earned the viewer, as text with thousands separators. passup_date is "yyyy-MM-dd".
 */
public class Tier {

    private String name;
    private String eda;
    private String spending_amount;
    private String bonus_amount;
    private String passup_date;

    public String getName() {
        return name;
    }

    public String getEda() {
        return eda;
    }

    public String getSpending_amount() {
        return spending_amount;
    }

    public String getBonus_amount() {
        return bonus_amount;
    }

    public String getPassup_date() {
        return passup_date;
    }
}
