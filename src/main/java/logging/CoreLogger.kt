package logging

import android.util.Log

object CoreLogger {
    var level = Log.INFO
}
