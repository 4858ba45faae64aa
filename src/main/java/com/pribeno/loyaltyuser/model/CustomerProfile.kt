/*
 * Carries a customer's profile fields, including status and date of birth, as nullable strings, so
 * any field may be absent.
 */
package com.pribeno.loyaltyuser.model

class CustomerProfile(var status : String?,
                      var eda : String?,
                      var name : String?,
                      var email : String?,
                      var telno : String?,
                      var websiteurl : String?,
                      var image_url : String?,
                      var DOB : String?)
