package com.torsaria.report.stat

import auth.UserSessionStore

/**
 * Every default is read from UserSessionStore at construction. Only stats must be passed.
 */
data class PackageStat(
    val uid: String = UserSessionStore.uid2,
    val annoymous_id: String = UserSessionStore.googleId2,
    val country_code: String = UserSessionStore.countryCode2,
    val product: String = UserSessionStore.product2,
    val version_name: String = UserSessionStore.versionName,
    val client: String = UserSessionStore.osVersion,
    val stats: ArrayList<Any>
)
