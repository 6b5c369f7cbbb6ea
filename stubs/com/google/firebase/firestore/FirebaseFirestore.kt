// Stand-in for Firestore's instance, query (h_2) and query snapshot (j_2).
package com.google.firebase.firestore

import core.ComponentProvider
import core.ViewSnapshot
import firestoreutil.ValueFunction

// b: context, c: database id, d: persistence key, e/f: auth and App Check providers, l: metadata provider.
class FirebaseFirestore(
    val b: Any?,
    val c: String,
    val d: String,
    val e: Any?,
    val f: Any?,
    val l: Any?,
    val j: Settings = Settings("firestore.googleapis.com", true),
    val a: ValueFunction<Settings, Any?> = ValueFunction { ComponentProvider(it) }
) {
    val k_2 = Any()

    class Settings(val a: String, val b: Boolean)
}

class h_2(val a: Any?, val b: FirebaseFirestore)

class j_2(val a: h_2, val b: ViewSnapshot, val c: FirebaseFirestore)
