package com.pribeno.loyaltyuser.model;

/**
 * One payment of the viewer at a merchant: the points spent and the loyalty points earned (text
 * with thousands separators), on date ("yyyy-MM-dd").
 */
public class SpendAndEarn {

    private String merchant_name;
    private String total_spend_point;
    private String earn_lep_point;
    private String date;

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getTotal_spend_point() {
        return total_spend_point;
    }

    public String getEarn_lep_point() {
        return earn_lep_point;
    }

    public String getDate() {
        return date;
    }
}
