/*
 * Adapts one stored object, `target`, to many unrelated callback, provider and listener
 * interfaces, with `kind` recording which constructor built the instance. Each constructor decides
 * what `target` holds, such as a service client, the app's meta-data bundle, a counter, a
 * main-thread handler, a data producer or any object passed in directly. Most methods cast
 * `target` to the one type they need and delegate to it. An instance should therefore only receive
 * the calls that match how it was constructed, because a mismatched call fails at the cast.
 * ClientHolder itself keeps no state beyond these two fields.
 */
package app.bridge

import analytics.AnalyticsConnector
import app.app.R
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.FrameLayout
import appcheck.TokenResult
import appcompat.WindowDelegate
import callbacks.ScheduleCallback
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.internal.ObjectConstructor
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import contentcompat.ContextCompat
import dataflow.FunctionRequest
import dataflow.RequestHandler
import events.EventSink
import functions.DataProducer
import graphicscompat.Insets
import inject.ComponentProvider
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import logging.EventLogger
import measurement.ClientSession
import measurement.EventReporter
import metrics.MetricSink
import org.chromium.support_lib_boundary.ServiceWorkerClientBoundaryInterface
import pdf.DocumentSource
import pipeline.Stage
import pipeline.StageInput
import pipeline.StageOutput
import providers.InstanceProvider
import reflect.UnsafeAllocator
import services.ServiceClient
import sessions.SessionEvent
import transformer.PayloadTransformer
import transport.Encoding
import transport.Event
import transport.Priority
import transport.TransportFactory
import viewcompat.OnApplyWindowInsetsListener
import viewcompat.ViewCompat
import viewcompat.WindowInsetsCompat
import webkit.ServiceWorkerInterceptor
import widget.ViewUtils

class ClientHolder :  ValueSource, MetricSink, ServiceWorkerClientBoundaryInterface ,
    Continuation<Any?, Any?>, RequestHandler, EventSink, OnApplyWindowInsetsListener, EventLogger, InstanceProvider,
    ObjectConstructor<Any?>, EventReporter, DocumentSource  {

        /**
         * Fixed at construction. Only `get` reads it: 1 returns `target` as is, and any other
         * value treats `target` as another ClientHolder that wraps a Context.
         */
        val kind: Int
        /**
         * Every casting method depends on this value. It stays null after the (usage, flag) and
         * stage constructors, so casting methods called on those instances throw.
         */
        var target: Any? = null

        /**
         * Kind 17. `checkNotNull` rejects a null service before it is stored.
         */
        constructor(service: ServiceClient) {
            this.kind = 17
            Preconditions.checkNotNull(service)
            this.target = service
        }

        /**
         * Leaves `target` null, so with usage 1 `get` returns null.
         */
        constructor(usage: Int, flag: Boolean) {
            this.kind = usage
        }

        /**
         * Kind 13. Stores the application's meta-data bundle, using Bundle.EMPTY when the app
         * declares none, so isSessionsEnabled never reads a null bundle. The package lookup can
         * throw NameNotFoundException.
         */
        constructor(context: Context) {
            this.kind = 13
            val metaData = context.packageManager
                .getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
                .metaData
            this.target = metaData ?: Bundle.EMPTY
        }

        constructor(target: Any?, kind: Int) {
            this.kind = kind
            this.target = target
        }

        /**
         * Builds fresh state for the kind: 5 gives an AtomicInteger at 0, 8 an AtomicBoolean false
         * and 14 a main-looper Handler. Any other value gives an AtomicLong at 0, which is the
         * only case `increment` accepts; ClientHolder(3) incremented twice holds 2.
         */
        constructor(kind: Int) {
            this.kind = kind
            this.target = when (kind) {
                5 -> AtomicInteger(0)
                8 -> AtomicBoolean(false)
                14 -> Handler(Looper.getMainLooper())
                else -> AtomicLong()
            }
        }

        /**
         * Kind 7. `invoke2` forwards every request to this producer.
         */
        constructor(produceNewData: DataProducer) {
            this.kind = 7
            this.target = produceNewData
        }

        /**
         * Kind 16. None of the arguments is kept, and `target` stays null.
         */
        constructor(stage: Stage, input: StageInput, output: StageOutput) {
            this.kind = 16
            this.target = null
        }


        /**
         * `target` must be a TaskCompletionSource. Completes its task with an Exception carrying
         * the message; a task takes only one outcome, so calling this after `complete` or `fail`
         * throws IllegalStateException.
         */
        override fun fail(s: String) {
            val e = Exception(s)
            val tcs = target as TaskCompletionSource<String>
            tcs.setException(e)
        }


        /**
         * Only client-side calls are accepted: a non-empty origin throws before anything is
         * logged. A null or empty origin logs the bundle as event _err with origin auto, two true
         * flags and the current wall-clock time.
         */
        override fun onLogEvent(origin: String?, name: String?, bundle: Bundle) {
            val session = this.target as ClientSession
            if (!TextUtils.isEmpty(origin)) {
                throw IllegalStateException("Unexpected call on client side")
            }
            session.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis())
        }

        /**
         * Returns the boolean stored under the sessions-enabled key, or null when the key is
         * absent, so callers can tell "not configured" from false. Needs the kind-13 meta-data
         * constructor.
         */
        fun isSessionsEnabled(): Boolean? {
            val metaData = this.target as Bundle
            return if (metaData.containsKey("firebase_sessions_enabled")) metaData.getBoolean("firebase_sessions_enabled") else null
        }

        /**
         * Atomic, so concurrent calls lose no counts. The previous value that getAndAdd returns is
         * discarded.
         */
        override fun increment() {
            val counter = this.target as AtomicLong
            counter.getAndAdd(1L)
        }

        /**
         * Returns the kind-7 producer's result for the request unchanged.
         */
        override fun invoke2(request: FunctionRequest): Any? {
            val holder = this.target as DataProducer
            return holder.invoke(request)
        }

        /**
         * Completes the task with the string. Like `fail`, this throws if the task already has an
         * outcome.
         */
        override fun complete(s: String) {
            val tcs = this.target as TaskCompletionSource<String>
            tcs.setResult(s)
        }

        /**
         * `target` must be a ComponentProvider whose `get` yields a TransportFactory. Each call
         * asks the factory for the app-quality-session transport with JSON encoding and a
         * PayloadTransformer built from this holder and 19. It then schedules the event at default
         * priority with ScheduleCallback(3).
         */
        fun fetchAppQualitySession(event: SessionEvent) {
            val holder = this.target as ComponentProvider
            val backend = holder.get() as TransportFactory
            val encoding = Encoding("json")
            val transport = backend.getTransport("FIREBASE_APPQUALITY_SESSION", encoding, PayloadTransformer(this, 19))
            transport.schedule(Event(event, Priority.DEFAULT, null), ScheduleCallback(3))
        }

        /**
         * Logs the bundle as event _ae under origin clx through the connector held in `target`.
         */
        override fun logAppEvent(bundle: Bundle) {
            val connector = this.target as AnalyticsConnector
            connector.logEvent("clx", "_ae", bundle)
        }

        // Moves the content view below the top system inset and shows a status guard view behind it.
        override fun onApplyWindowInsets(view: View, l: WindowInsetsCompat): WindowInsetsCompat {
            // Returned at the end. It is replaced only when the top inset is rewritten or the
            // view's own handling changes the insets.
            var insets = l
            val impl = l.impl
            // Compared at the end with updatedTopInset to decide whether a rebuilt insets object
            // is needed.
            val topInset = impl.getSystemWindowInsets().top

            val backSwipeHandler = this.target as WindowDelegate
            var updatedTopInset = impl.getSystemWindowInsets().top
            val insetView = backSwipeHandler.insetView
            var showStatusGuard = false

            // Margins can only be set through margin layout params. Without such a view,
            // showStatusGuard stays false, so an existing guard is hidden.
            if (insetView != null && insetView.layoutParams is ViewGroup.MarginLayoutParams) {
                val layoutParams = backSwipeHandler.insetView.layoutParams as ViewGroup.MarginLayoutParams
                var needUpdateLayout = false

                // A hidden inset view gets its top margin reset to 0, and the guard is hidden.
                if (backSwipeHandler.insetView.isShown) {
                    // Both rects are allocated together on first use and reused on later
                    // dispatches.
                    if (backSwipeHandler.insetsRect == null) {
                        backSwipeHandler.insetsRect = Rect()
                        backSwipeHandler.localInsetsRect = Rect()
                    }

                    val insetsRect = backSwipeHandler.insetsRect
                    val localRect = backSwipeHandler.localInsetsRect
                    insetsRect.set(
                        impl.getSystemWindowInsets().left,
                        impl.getSystemWindowInsets().top,
                        impl.getSystemWindowInsets().right,
                        impl.getSystemWindowInsets().bottom
                    )

                    val container = backSwipeHandler.decorContainer
                    // If the reflective method is missing or throws, insetsRect keeps the raw
                    // system insets and the failure is only logged at debug level.
                    val fitMethod = ViewUtils.computeFitSystemWindowsMethod
                    if (fitMethod != null) {
                        try {
                            fitMethod.invoke(container, insetsRect, localRect)
                        } catch (e: Exception) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                        }
                    }

                    val insetTop = insetsRect.top
                    val insetLeft = insetsRect.left
                    val insetRight = insetsRect.right
                    // Root side insets fall back to 0 when the container has no root insets, for
                    // example when it is not attached. They become the guard's side margins.
                    val rootWindowInsets = ViewCompat.Api23Impl.getRootWindowInsets(backSwipeHandler.decorContainer)
                    val rootViewLeftInset =
                        if (rootWindowInsets == null) 0 else rootWindowInsets.impl.getSystemWindowInsets().left
                    val rootViewRightInset =
                        if (rootWindowInsets == null) 0 else rootWindowInsets.impl.getSystemWindowInsets().right

                    // Writes margins only when they differ, so a repeated identical dispatch
                    // triggers no relayout.
                    if (layoutParams.topMargin != insetTop
                        || layoutParams.leftMargin != insetLeft
                        || layoutParams.rightMargin != insetRight
                    ) {
                        layoutParams.topMargin = insetTop
                        layoutParams.leftMargin = insetLeft
                        layoutParams.rightMargin = insetRight
                        needUpdateLayout = true
                    }

                    val context = backSwipeHandler.context
                    // The guard is created once, on the first positive top inset: full width, as
                    // tall as the new top margin, pinned top-left and added as the container's
                    // last child while GONE. A top inset of 63 with no root side insets gives a
                    // 63-pixel guard.
                    if (insetTop > 0 && backSwipeHandler.statusGuard == null) {
                        val newGuard = View(context)
                        backSwipeHandler.statusGuard = newGuard
                        newGuard.visibility = View.GONE
                        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutParams.topMargin, Gravity.TOP or Gravity.LEFT)
                        params.leftMargin = rootViewLeftInset
                        params.rightMargin = rootViewRightInset
                        backSwipeHandler.decorContainer.addView(backSwipeHandler.statusGuard, -1, params)
                    } else {
                        // An existing guard follows later changes; with a top inset of 0 its
                        // height drops to 0 instead of the guard being removed.
                        val existingGuard = backSwipeHandler.statusGuard
                        if (existingGuard != null) {
                            val guardParams = existingGuard.layoutParams as ViewGroup.MarginLayoutParams
                            if (guardParams.height != layoutParams.topMargin
                                || guardParams.leftMargin != rootViewLeftInset
                                || guardParams.rightMargin != rootViewRightInset
                            ) {
                                guardParams.height = layoutParams.topMargin
                                guardParams.leftMargin = rootViewLeftInset
                                guardParams.rightMargin = rootViewRightInset
                                backSwipeHandler.statusGuard.layoutParams = guardParams
                            }
                        }
                    }

                    // The guard is shown whenever it exists and the inset view is shown. Its
                    // colour is chosen only when it is about to become visible, using the light
                    // variant when the window requests a light status bar.
                    val guard = backSwipeHandler.statusGuard
                    showStatusGuard = guard != null
                    if (showStatusGuard && guard.visibility != View.VISIBLE) {
                        val guardView = backSwipeHandler.statusGuard
                        guardView.setBackgroundColor(
                            if ((guardView.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0)
                                ContextCompat.getColor(context, R.color.status_guard_light)
                            else
                                ContextCompat.getColor(context, R.color.status_guard)
                        )
                    }

                    // Outside overlay mode the margin and guard already cover the top inset, so
                    // children receive 0. For example, a system top of 63 becomes 0 while left,
                    // right and bottom pass through.
                    if (!backSwipeHandler.overlayMode && showStatusGuard) {
                        updatedTopInset = 0
                    }
                } else {
                    if (layoutParams.topMargin != 0) {
                        layoutParams.topMargin = 0
                        needUpdateLayout = true
                    }
                }

                // Reassigning layoutParams requests a new layout, so it is skipped when nothing
                // changed.
                if (needUpdateLayout) {
                    backSwipeHandler.insetView.layoutParams = layoutParams
                }
            }

            val statusGuard = backSwipeHandler.statusGuard
            if (statusGuard != null) {
                statusGuard.visibility = if (showStatusGuard) View.VISIBLE else View.GONE
            }

            // The builder class follows the SDK level. Only the top value differs from the
            // incoming insets.
            if (topInset != updatedTopInset) {
                val leftInset = impl.getSystemWindowInsets().left
                val rightInset = impl.getSystemWindowInsets().right
                val bottomInset = impl.getSystemWindowInsets().bottom
                val sdk = Build.VERSION.SDK_INT
                val builder: WindowInsetsCompat.BuilderImpl = if (sdk >= Build.VERSION_CODES.R) {
                    WindowInsetsCompat.BuilderImpl30(l)
                } else if (sdk >= Build.VERSION_CODES.Q) {
                    WindowInsetsCompat.BuilderImpl29(l)
                } else {
                    WindowInsetsCompat.BuilderImpl20(l)
                }
                builder.setSystemWindowInsets(Insets.of(leftInset, updatedTopInset, rightInset, bottomInset))
                insets = builder.build()
            }

            // Runs the view's default inset handling on the result. If that returns different
            // insets, they are wrapped back so the caller sees what the view left.
            val platformInsets = insets.toWindowInsets()
            if (platformInsets != null) {
                val applied = ViewCompat.Api20Impl.onApplyWindowInsets(view, platformInsets)
                if (!applied.equals(platformInsets)) {
                    insets = WindowInsetsCompat.toWindowInsetsCompat(applied, view)
                }
            }

            return insets
        }

        /**
         * Any kind other than 1 needs `target` to be a ClientHolder wrapping a Context, and
         * returns that Context's package name. A null name throws, as a non-nullable provider
         * must.
         */
        override fun get(): Any? {
            return when (kind) {
                1 -> target
                 else -> {
                     val c = target as ClientHolder
                     val context = c.target as Context
                     context.packageName
                         ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                 }
            }
        }

        /**
         * Declares only the request-interception feature, which shouldInterceptRequest provides.
         */
        override fun getSupportedFeatures(): Array<String> {
            return arrayOf("SERVICE_WORKER_SHOULD_INTERCEPT_REQUEST")
        }

        /**
         * `target` must be the raw PDF bytes. They are passed with the password to `core.i`, and
         * its document is returned.
         */
        override fun openDocument(context: Context, core: PdfiumCore, password: String): PdfDocument {
            val data = target as ByteArray
            return core.i(password, data)
        }

        /**
         * `target` must be a Class. Any failure is rethrown as a RuntimeException that names the
         * type and suggests registering a creator or adding a no-args constructor.
         */
        override fun construct(): Any? {
            val type = this.target as Class<*>
            try {
                return UnsafeAllocator.instance.newInstance(type)
            } catch (e: Exception) {
                throw RuntimeException(
                    "Unable to create instance of " + type
                            + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                    e
                )
            }
        }

        /**
         * Delegates to the interceptor in `target`. A null response lets the service worker
         * request proceed normally.
         */
        override fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse? {
            return (target as ServiceWorkerInterceptor).shouldInterceptRequest(request)
        }


    /**
     * `target` must be a Uri. On success the token is set as the fragment fac=<token>, replacing
     * any existing fragment, even when the result also reports an error; for example, /verify with
     * token abc becomes /verify#fac=abc. On failure only an error is logged, and an unchanged copy
     * of the URI is returned.
     */
    override fun then(task: Task<Any?>): Any? {
        val FRAGMENT_FAC_TOKEN_FORMAT = "fac=%s";
        val TAG = "RecaptchaActivity"

        val uri = this.target as Uri
        val builder = uri.buildUpon();

        if (task.isSuccessful) {
            val appCheckResult = task.result as TokenResult;

            // Warn about the (possible) error during App Check token fetch
            if (appCheckResult.error() != null) {
                Log.w(TAG, "Error getting App Check token; using placeholder token instead."
                        + " Error: ${appCheckResult.error()}");
            }
            builder.fragment(String.format(FRAGMENT_FAC_TOKEN_FORMAT, appCheckResult.token()));
        } else {
            Log.e(TAG, "Unexpected error getting App Check token: "
                    + task.exception!!.message);
        }

        return builder.build()
    }


}
