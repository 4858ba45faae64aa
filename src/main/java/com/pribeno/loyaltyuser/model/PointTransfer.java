package com.pribeno.loyaltyuser.model;

/**
 * One EDPoints transfer to an ED2E account, as the migration log lists it. Status "0" is
 * processing, "1" processed and "2" cancelled.
 */
public class PointTransfer {

    private String id;
    private String ed2e_id;
    private String edp_amount;
    private String status;
    private String created_date;

    public PointTransfer(String id, String ed2e_id, String edp_amount, String status, String created_date) {
        this.id = id;
        this.ed2e_id = ed2e_id;
        this.edp_amount = edp_amount;
        this.status = status;
        this.created_date = created_date;
    }

    public String getId() {
        return id;
    }

    public String getEd2e_id() {
        return ed2e_id;
    }

    public String getEdp_amount() {
        return edp_amount;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_date() {
        return created_date;
    }
}
