/*
 * Carries one device's push-token record: the empty constructor lets a reflective mapper build it
 * field by field, the ten-argument one fills every field for writing, and getters expose only
 * token and deviceid.
 */
package com.pribeno.loyaltyuser.model;

/**
 * A device's push token document in the Firestore "token" collection; field names are the
 * document's.
 */
public class FirebaseToken {

    private String token;
    private String custid;
    private String eda;
    private String email;
    private String deviceid;
    private String deviceOSver;
    private String timestamp;
    private String deviceName;
    private String type;
    private String company_code;

    /**
     * Leaves every field null until a mapper sets it.
     */
    public FirebaseToken() {
    }

    /**
     * Ten string parameters in field order, so only their order keeps custid, eda and the rest
     * from being swapped silently.
     */
    public FirebaseToken(String token, String custid, String eda, String email, String deviceid, String deviceOSver,
                         String timestamp, String deviceName, String type, String company_code) {
        this.token = token;
        this.custid = custid;
        this.eda = eda;
        this.email = email;
        this.deviceid = deviceid;
        this.deviceOSver = deviceOSver;
        this.timestamp = timestamp;
        this.deviceName = deviceName;
        this.type = type;
        this.company_code = company_code;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceid() {
        return deviceid;
    }
}
