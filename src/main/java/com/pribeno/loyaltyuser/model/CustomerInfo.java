/*
 * Holds four read-only strings; with no setters and no constructor arguments, only reflection such
 * as Gson's can fill them, each from the JSON key spelled like its field.
 */
package com.pribeno.loyaltyuser.model;

/**
 * The account summary that apiCustInfoV2 returns, read with Gson.
 */
public class CustomerInfo {

    private String name;
    private String eda;
    private String email;
    private String company_code;

    public String getName() {
        return name;
    }

    public String getEda() {
        return eda;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany_code() {
        return company_code;
    }
}
