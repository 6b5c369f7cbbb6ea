// Stand-in for the Crashlytics back end: it keeps whether unsent reports exist.
package crash

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.atomic.AtomicBoolean

class CrashReporter {
    val core = Core()

    class Core {
        val controller = Controller()
    }

    class Controller {
        val checkStarted = AtomicBoolean()
        /**
         * A TaskCompletionSource takes one result, and a second setResult throws.
         */
        val unsentReportsAvailable = TaskCompletionSource<Boolean>()
    }

    companion object {
        /**
         * Created once at class load. getInstance always returns this instance.
         */
        private val instance = CrashReporter()

        fun getInstance() = instance
    }
}
