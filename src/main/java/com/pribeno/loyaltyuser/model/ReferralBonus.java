package com.pribeno.loyaltyuser.model;

import java.util.Objects;

/**
 * A referral bonus: the referred downline, the points it earned the viewer (text with thousands
 * separators) and the day they passed up ("yyyy-MM-dd"). Two bonuses are equal on that day.
 */
public class ReferralBonus {

    private String name;
    private String eda;
    private String point;
    private String passup_date;

    public ReferralBonus(String passup_date) {
        this.passup_date = passup_date;
    }

    public String getName() {
        return name;
    }

    public String getEda() {
        return eda;
    }

    public String getPoint() {
        return point;
    }

    public String getPassup_date() {
        return passup_date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReferralBonus && Objects.equals(passup_date, ((ReferralBonus) o).passup_date);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(passup_date);
    }
}
