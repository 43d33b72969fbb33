package com.torsaria.support.net

import com.google.gson.annotations.SerializedName

/** The server envelope {"code":0,"msg":"ok","data":{...}}; code 0 is success. */
open class ApiResponse<out T>(
    val code: Int? = null,
    @SerializedName("msg") val message: String? = null,
    val data: T? = null,
) {
    val isSuccess get() = code == 0
}
