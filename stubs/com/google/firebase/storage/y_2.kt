// Stand-in for a minified plug-in helper: the application context and a log line.
package com.google.firebase.storage

import android.content.Context
import android.util.Log

object y_2 {
    lateinit var t: Context

    fun m(message: String) {
        Log.i("ImageCompress", message)
    }
}
