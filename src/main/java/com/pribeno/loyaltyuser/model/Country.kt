/*
 * Pairs a country's name with its code; neither may be null.
 */
package com.pribeno.loyaltyuser.model

class Country(var name : String, var code : String)
