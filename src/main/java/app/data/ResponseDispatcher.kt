package app.data

import com.torsaria.support.net.ApiResponse

typealias RequestScope = ResponseDispatcher

/**
 * The result of one call. Handlers fire as they are registered: a success handler when the data
 * has its type (an empty success counts for `Any`), a failure handler when no success handler
 * fired before it. Register success first.
 */
class ResponseDispatcher(val response: ApiResponse<*>) {
    var delivered = false

    inline fun <reified T : Any> add(h: (T) -> Unit) {
        val d: Any? = when (response) {
            is DataResponse<*> -> response.data
            is EmptyResponse -> if (T::class == Any::class) Unit else null
            else -> null
        }
        if (d is T) {
            delivered = true
            h(d)
        }
    }

    fun addOnFail(h: () -> Unit) {
        if (!delivered) h()
    }

    inline fun <reified T : Any> register(h: (T) -> Unit) = add(h)
    fun register(h: () -> Unit) = addOnFail(h)
    inline fun <reified T : Any> post(h: (T) -> Unit) = add(h)
    fun post(h: () -> Unit) = addOnFail(h)
    inline fun <reified T : Any> onSuccess(h: (T) -> Unit) = add(h)
}
