package com.pribeno.loyaltyuser.model;

import com.pribeno.loyaltyuser.util.AppUtility;


/**
 * One transaction of the ledger page, read by Gson from its data[]. Amounts and points are text
 * with thousands separators; the _2 fields are the backend's second form of the same amounts.
 * type is the viewer's account type ("distributor" or "merchant"), set by the screen.
 */
public class TransactionHistory {

    private String transaction_id;
    private String description;
    private String dist_name;
    private String merchant_name;
    private String total_spending_amount;
    private String total_spending_amount_2;
    private String loyalty_earn_point;
    private String loyalty_earn_point_2;
    private String date;
    private String type;

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getDescription() {
        return description;
    }

    public String getDist_name() {
        return dist_name;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getTotal_spending_amount() {
        return total_spending_amount;
    }

    public String getTotal_spending_amount_2() {
        return total_spending_amount_2;
    }

    public String getLoyalty_earn_point() {
        return loyalty_earn_point;
    }

    public String getLoyalty_earn_point_2() {
        return loyalty_earn_point_2;
    }

    /** The backend's date, "yyyy-MM-dd HH:mm:ss". */
    public String getDate() {
        return date;
    }

    /** The time of day of the date, as the row shows it under its date header. */
    public String getTimeFormatted() {
        return AppUtility.formatTime_HHMMAAA(date);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
