package com.pribeno.loyaltyuser.model;

/**
 * One account card of the customer (main or sub account). status is "STATUS_CODE_ACTIVE" for the
 * card picked in the account list, "STATUS_CODE_INACTIVE" otherwise, and null where no list marks one.
 */
public class CardType {

    private String package_type;
    private String eda;
    private String name;
    private int custid;
    private String status;

    public CardType(String package_type, String eda, String name, int custid) {
        this(package_type, eda, name, custid, null);
    }

    public CardType(String package_type, String eda, String name, int custid, String status) {
        this.package_type = package_type;
        this.eda = eda;
        this.name = name;
        this.custid = custid;
        this.status = status;
    }

    public String getPackage_type() {
        return package_type;
    }

    public String getEda() {
        return eda;
    }

    public String getName() {
        return name;
    }

    public int getCustid() {
        return custid;
    }

    public String isStatus() {
        return status;
    }
}
