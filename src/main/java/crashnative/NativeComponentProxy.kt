// Stand-in for Crashlytics' native component and its deferred proxy.
package crashnative

import java.util.concurrent.atomic.AtomicReference

interface NativeComponent

class NativeComponentProxy {
    /**
     * Holds null until a component is set, so every read must allow for null.
     */
    val reference = AtomicReference<NativeComponent?>()
}
