/*
 * Mutable record of one ticketing entry, every field a string that defaults to empty, with
 * data-class equality over all nine fields.
 */
package com.pribeno.loyaltyuser.model

data class Ticketing(var custid: String = "",
                     var date: String = "",
					 var event_name: String = "",
					 var image_url: String = "",
					 var merchantid: String = "",
					 var rate: String = "",
					 var time: String = "",
					 var company_code: String = "",
					 var status:String = ""
                    )
