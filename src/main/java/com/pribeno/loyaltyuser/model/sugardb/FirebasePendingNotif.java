package com.pribeno.loyaltyuser.model.sugardb;

import com.orm.SugarRecord;

/**
 * A push kept for another account (Sugar table FIREBASE_PENDING_NOTIF): MainActivity shows it once
 * that account is in use, then deletes it.
 */
public class FirebasePendingNotif extends SugarRecord {

    private String custid;
    private String data;
    private String timestamp;

    public FirebasePendingNotif() {
    }

    public FirebasePendingNotif(String custid, String data, String timestamp) {
        this.custid = custid;
        this.data = data;
        this.timestamp = timestamp;
    }

    public String getData() {
        return data;
    }
}
