/*
 * Records one transfer row as thirteen strings fixed at construction, of which getters expose
 * seven: top-up id, app type, transferred and converted amounts, description, date and purchaser
 * country. No field is parsed or checked against another, so amounts, rate and date keep the
 * caller's text.
 */
package com.pribeno.loyaltyuser.model;

/**
 * One transfer of auto-converted EP to an EDPOINTS account, as the transfer log lists it.
 */
public class TransferLogs {

    private String id;
    private String account_id;
    private String topup_id;
    private String app_type;
    private String previous_balance;
    private String transferred_amount;
    private String current_balance;
    /**
     * rate and converted_amount arrive already worked out; no arithmetic ties them to
     * transferred_amount here.
     */
    private String rate;
    private String converted_amount;
    private String description;
    private String created_date;
    private String purchaser_name;
    private String purchaser_country;

    /**
     * Thirteen string parameters in field order; a misplaced argument still compiles, so callers
     * must match this order exactly.
     */
    public TransferLogs(String id, String account_id, String topup_id, String app_type, String previous_balance,
                        String transferred_amount, String current_balance, String rate, String converted_amount,
                        String description, String created_date, String purchaser_name, String purchaser_country) {
        this.id = id;
        this.account_id = account_id;
        this.topup_id = topup_id;
        this.app_type = app_type;
        this.previous_balance = previous_balance;
        this.transferred_amount = transferred_amount;
        this.current_balance = current_balance;
        this.rate = rate;
        this.converted_amount = converted_amount;
        this.description = description;
        this.created_date = created_date;
        this.purchaser_name = purchaser_name;
        this.purchaser_country = purchaser_country;
    }

    public String getTopup_id() {
        return topup_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public String getTransferred_amount() {
        return transferred_amount;
    }

    public String getConverted_amount() {
        return converted_amount;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getPurchaser_country() {
        return purchaser_country;
    }
}
