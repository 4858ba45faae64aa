/*
 * Tags a from and to date pair, both strings, with an integer sales total.
 */
package com.pribeno.loyaltyuser.model

class DateRange(var tag : String, var dateFrom : String, var dateTo : String,var total_sales : Int)
