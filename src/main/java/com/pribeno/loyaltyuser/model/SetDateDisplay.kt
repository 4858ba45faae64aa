/*
 * Mutable holder of a position, a from-date flag and a year, month and day.
 */
package com.pribeno.loyaltyuser.model

class SetDateDisplay (position: Int,isFromDate: Boolean, year: Int, month: Int, day: Int) {
    var position: Int = position
    var fromDate     : Boolean = isFromDate
    var year      : Int = year
    var month     : Int = month
    var day       : Int = day
}
