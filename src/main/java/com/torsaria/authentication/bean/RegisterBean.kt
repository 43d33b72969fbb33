package com.torsaria.authentication.bean

import com.google.gson.JsonObject

data class RegisterBean(
    val uid: String = "",
    val countryCode: String? = null,
    val product: String? = null,
    val reviewing: Boolean = false,
    val invitePage: String? = null,
    val cashOutPage: String? = null,
    val appSettings: AppSettings? = null,
)

data class AppSettings(val sdkDomain: SdkDomain? = null)

/** adfly: the AdFly host map, handed on as JSON text. */
data class SdkDomain(val adfly: JsonObject? = null, val base: String? = null)
