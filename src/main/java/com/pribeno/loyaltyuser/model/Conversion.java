/*
 * Declares an empty model type that has no fields or methods.
 */
package com.pribeno.loyaltyuser.model;

public class Conversion {
}
