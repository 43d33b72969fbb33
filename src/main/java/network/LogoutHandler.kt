package network

import app.data.ResponseDispatcher
import auth.UserSessionStore

/** Ends the stored session, then calls done, whether the server agreed or not. */
class LogoutHandler(private val done: () -> Unit) : (ResponseDispatcher) -> Unit {
    override fun invoke(dispatcher: ResponseDispatcher) {
        dispatcher.post<Any> { end() }
        dispatcher.post(::end)
    }

    private fun end() {
        UserSessionStore.loginToken = ""
        done()
    }
}
