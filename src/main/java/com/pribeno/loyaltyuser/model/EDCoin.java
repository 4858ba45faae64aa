/*
 * Holds one conversion row as five strings fixed at construction and read back through getters;
 * nothing parses them, so amounts and date keep the caller's text.
 */
package com.pribeno.loyaltyuser.model;

/**
 * One EDC to EP conversion, as the EDCoin transaction log lists it.
 */
public class EDCoin {

    private String reference_no;
    private String edc_amount;
    private String edp_amount;
    private String description;
    private String created_date;

    /**
     * All five parameters are strings, so swapping edc_amount and edp_amount compiles silently and
     * mislabels the row.
     */
    public EDCoin(String reference_no, String edc_amount, String edp_amount, String description, String created_date) {
        this.reference_no = reference_no;
        this.edc_amount = edc_amount;
        this.edp_amount = edp_amount;
        this.description = description;
        this.created_date = created_date;
    }

    public String getReference_no() {
        return reference_no;
    }

    public String getEdc_amount() {
        return edc_amount;
    }

    public String getEdp_amount() {
        return edp_amount;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_date() {
        return created_date;
    }
}
