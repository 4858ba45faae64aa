/*
 * Plain holder whose public fields carry an item's color, text and icon.
 */
package com.pribeno.loyaltyuser.model;

public class WheelItem {
    public int color;
    public String text;
    public int icon;
}
