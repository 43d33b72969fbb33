// Stand-in for Firebase Auth's Kotlin extension (com.google.firebase.auth.ktx.auth), not available here.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

private val instance = FirebaseAuth()

val Firebase.auth: FirebaseAuth get() = instance
