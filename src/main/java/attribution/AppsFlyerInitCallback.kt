package attribution

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes the waiting init with the first conversion data only; AppsFlyer answers again later. */
internal class AppsFlyerInitCallback(private val cont: Continuation<MutableMap<String, Any>>) : (Map<String, Any>) -> Unit {
    private val resumed = AtomicBoolean()

    override fun invoke(data: Map<String, Any>) {
        if (resumed.compareAndSet(false, true)) cont.resume(HashMap(data))
    }
}
