/*
 * Declares a public class with no members in this package.
 */
package com.pribeno.loyaltyuser;

public class DataBindingInfo {
}
