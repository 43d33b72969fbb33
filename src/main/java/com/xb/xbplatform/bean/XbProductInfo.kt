/*
 * Groups a product id with a country code and a language, with value equality as a data class.
 */
package com.xb.xbplatform.bean

data class XbProductInfo(val product: String, val countryCode: String, val language: String)
