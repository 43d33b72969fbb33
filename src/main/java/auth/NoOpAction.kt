package auth

object NoOpAction {
    operator fun invoke() {
        // Does nothing.
    }
}
