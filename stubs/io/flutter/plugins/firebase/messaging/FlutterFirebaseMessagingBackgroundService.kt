// Stand-in for FlutterFire's messaging background service: it keeps the intents handed to it.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {
    class Runner {
        val handled = ArrayList<Intent>()

        fun a(intent: Intent, latch: CountDownLatch) {
            handled.add(intent)
            latch.countDown()
        }
    }

    companion object {
        lateinit var r: Runner
    }
}
