/*
 * Envelope wrapping a list of stats with user and device fields; each default reads
 * UserSessionStore when an instance is built.
 */
package com.torsaria.report.stat

import auth.UserSessionStore

data class PackageStat(
    val uid: String = UserSessionStore.uid,
    val annoymous_id: String = UserSessionStore.googleId,
    val country_code: String = UserSessionStore.countryCode,
    val product: String = UserSessionStore.product,
    val version_name: String = UserSessionStore.versionName,
    val client: String = UserSessionStore.osVersion,
    val stats: ArrayList<Any>
)
