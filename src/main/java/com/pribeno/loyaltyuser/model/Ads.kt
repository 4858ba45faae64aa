/*
 * Holds one advertisement's text, links and creation time, all nullable.
 */
package com.pribeno.loyaltyuser.model

class Ads(var ads_title : String?,
          var content : String?, 
          var website_url : String?,
          var image_url : String?,
          var createTime : String?)
