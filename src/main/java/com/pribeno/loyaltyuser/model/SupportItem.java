package com.pribeno.loyaltyuser.model;

/**
 * One row of the support menu: its label and its icon (a drawable resource id).
 */
public class SupportItem {

    private String display_msg;
    private int icon;

    public SupportItem(String display_msg, int icon) {
        this.display_msg = display_msg;
        this.icon = icon;
    }

    public String getDisplay_msg() {
        return display_msg;
    }

    public int getIcon() {
        return icon;
    }
}
