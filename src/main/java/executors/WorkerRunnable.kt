/*
 * Describes a worker by priority and optional thread policy; DelegatingFuture is a
 * CompletableFuture whose set and setException complete it normally or exceptionally.
 */
package executors

import android.os.StrictMode
import java.util.concurrent.CompletableFuture

class WorkerRunnable(val priority: Int, val threadPolicy: StrictMode.ThreadPolicy?)

class DelegatingFuture<V> : CompletableFuture<V>() {
    fun set(value: V) = complete(value)

    fun setException(t: Throwable) = completeExceptionally(t)

    class Completer(val outer: DelegatingFuture<Any?>)
}
