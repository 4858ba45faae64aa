/*
 * Pairs a status and message with a customer id and contact fields, all nullable strings, so
 * callers must handle any missing value.
 */
package com.pribeno.loyaltyuser.model

class CustomerProfileUpdate(var status : String?,
                            var message : String?,
                            var custid : String?,
                            var f_name : String?,
                            var website_url : String?,
                            var email : String?,
                            var phoneno : String?,
                            var DOB : String?)
