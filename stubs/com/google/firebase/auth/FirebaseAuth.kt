// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth), not available here: signOut is only logged.
package com.google.firebase.auth

import android.util.Log

class FirebaseAuth {
    fun signOut() {
        Log.i("FirebaseAuth", "signOut")
    }
}
