/*
 * Serializes a bridge reply to JSON text that JsCall passes to the page's callback.
 */
package com.syvenia.widget.webview

import com.google.gson.JsonObject

/** `{"code":0,"msg":"success","data":{...}}`; a failure has no data. */
class JSResponseData(val code: Int, val msg: String?, val data: JsonObject?) {
    fun toJson(): String = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        // Omitted rather than written as null, so failedResponse(1, "no") gives
        // {"code":1,"msg":"no"}.
        if (data != null) add("data", data)
    }.toString()

    override fun toString() = toJson()

    companion object {
        fun successResponse(data: JsonObject) = JSResponseData(0, "success", data)
        fun failedResponse(code: Int, msg: String?) = JSResponseData(code, msg, null)
    }
}
