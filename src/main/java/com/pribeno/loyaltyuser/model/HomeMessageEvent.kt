/*
 * Carries a required message string plus optional string data as one event.
 */
package com.pribeno.loyaltyuser.model

class HomeMessageEvent(var message : String, var data : String?)
