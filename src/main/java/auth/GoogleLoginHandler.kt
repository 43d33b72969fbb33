/*
 * Runs GoogleLoginTask on a new Default-dispatcher coroutine for each call, returning at once and
 * passing the data and both callbacks through unchanged.
 */
package auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GoogleLoginHandler(
    private val onFail: (String) -> Unit,
    private val onSuccess: () -> Unit
) {
    operator fun invoke(data: HashMap<Any?, Any?>) {
        CoroutineScope(Dispatchers.Default).launch {
            GoogleLoginTask.invoke(data, onFail, onSuccess)
        }
    }
}
