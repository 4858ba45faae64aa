package com.pribeno.loyaltyuser.model;

/**
 * A biller of the ExpressPay utility payments, as retrieveBillers lists it.
 */
public class Utility {

    private String billerID;
    private String billerName;

    public Utility(String billerID, String billerName) {
        this.billerID = billerID;
        this.billerName = billerName;
    }

    public String getBillerID() {
        return billerID;
    }

    public String getBillerName() {
        return billerName;
    }
}
