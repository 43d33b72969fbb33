/*
 * Base for analytics events: each instance captures module, event, the session product and its
 * creation time, and starts its data map from the shared base parameters. Subclasses add a page
 * name and entries in a nested "log" map inside data.
 */
package com.torsaria.report.stat

import auth.UserSessionStore
import network.BaseParamsBuilder

abstract class BaseEventStat(
    module: String,
    event: String
) {

    val module: String
    val event: String
    val product: String
    val ts: Long
    val data: HashMap<String, Any>

    init {
        this.module = module
        this.event = event
        this.product = UserSessionStore.product
        this.ts = System.currentTimeMillis()
        data = BaseParamsBuilder.getBaseParams2(HashMap())
    }

    fun setLogData(key: String, value: Any) {
        try {
            // The nested map is created on first use; if "log" holds another type, the cast throws
            // and the exception is only printed.
            if (data["log"] == null) {
                data["log"] = HashMap<String, Any>()
            }
            (data["log"] as HashMap<String, Any>)[key] = value
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setLogData(logData: HashMap<String, Any>) {
        try {
            data["log"] = logData
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setPageName(pageName: String) {
        data["page_name"] = pageName
    }
}
