/*
 * Event holding a non-null message and optional string data payload.
 */
package com.pribeno.loyaltyuser.model

class LedgerMessageEvent(var message : String, var data : String?)
