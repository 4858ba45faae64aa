package com.pribeno.loyaltyuser.model

/**
 * A merchant category: its id (1201 and up) and its name as the screens show it.
 */
class Categories(var id : Int, var name : String)
