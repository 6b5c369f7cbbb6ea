package measurement

import android.os.Bundle

interface EventReporter {
    fun onLogEvent(s: String?, s1: String?, bundle: Bundle)
}
