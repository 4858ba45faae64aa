/*
 * Bundles a position, a from-date flag, a calendar and an optional minimum calendar.
 */
package com.pribeno.loyaltyuser.model

import java.util.Calendar

class DatePicker(var position : Int,
                 var fromDate : Boolean,
                 var calendar: Calendar,
                 var calendarMin: Calendar?)
