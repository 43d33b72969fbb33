package ads

/** Switch that keeps page-requested interstitials off; nothing closes it, so ads stay allowed. */
object AdGate {
    @Volatile
    var closed = false

    fun isClosed() = closed
}
