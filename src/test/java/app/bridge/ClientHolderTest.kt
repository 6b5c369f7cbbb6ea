/*
 * Checks ClientHolder under Robolectric. Each test builds a holder from a target object and an
 * integer kind, then observes what the target object receives or returns. The inset tests share a
 * helper that builds an activity and resets a process-wide reflective field.
 */
package app.bridge

import analytics.AnalyticsConnector
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.FrameLayout
import appcheck.TokenResult
import appcompat.WindowDelegate
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.shockwave.pdfium.PdfiumCore
import dataflow.FunctionRequest
import functions.DataProducer
import inject.ComponentProvider
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicLong
import measurement.ClientSession
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sessions.SessionEvent
import transport.Priority
import transport.TransportFactory
import viewcompat.OnApplyWindowInsetsListener
import viewcompat.WindowInsetsCompat
import webkit.ServiceWorkerInterceptor
import widget.ViewUtils

@RunWith(RobolectricTestRunner::class)
class ClientHolderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val uri = Uri.parse("https://example.com/recaptcha?x=1")

    class Foo(val x: Int) {
        val y = 7
    }

    /**
     * Builds an activity whose content is a frame with one child view and returns a WindowDelegate
     * pointing at them. The method field is cleared because ViewUtils is a singleton, so a value
     * left by one test would carry into the next.
     */
    private fun delegate(): WindowDelegate {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = FrameLayout(act)
        val content = View(act)
        frame.addView(content, FrameLayout.LayoutParams(-1, -1))
        act.setContentView(frame)
        ViewUtils.computeFitSystemWindowsMethod = null
        return WindowDelegate().apply { context = act; decorContainer = frame; insetView = content }
    }

    /**
     * Passes insets with a 63-pixel top system inset through the holder's inset listener and
     * returns the top it hands back. A result of 0 means the top was consumed; 63 means it passed
     * through.
     */
    private fun ClientHolder.apply63(d: WindowDelegate) = (this as OnApplyWindowInsetsListener).onApplyWindowInsets(View(d.context), WindowInsetsCompat(
        WindowInsets.Builder().setSystemWindowInsets(android.graphics.Insets.of(0, 63, 0, 0)).build()
    )).impl.getSystemWindowInsets().top

    /**
     * complete settles the task with the string as its result, and fail settles it with an
     * exception that carries the string as its message.
     */
    @Test
    fun completeAndFailFinishTheTask() {
        val ok = TaskCompletionSource<String>()
        val bad = TaskCompletionSource<String>()
        ClientHolder(ok, 0).complete("tok")
        ClientHolder(bad, 0).fail("boom")
        assertEquals("tok", ok.task.result)
        assertEquals("boom", bad.task.exception!!.message)
    }

    /**
     * An origin of null or empty is logged, and any other origin throws. The second event starts
     * with auto, _err, the bundle and two true flags. Its sixth item is a millisecond timestamp
     * from the last five seconds.
     */
    @Test
    fun onLogEventLogsOnlyClientSideErrors() {
        val s = ClientSession()
        val b = Bundle()
        val h = ClientHolder(s, 0)
        h.onLogEvent(null, "x", b)
        h.onLogEvent("", "x", b)
        assertThrows(IllegalStateException::class.java) { h.onLogEvent("app", "x", b) }
        assertEquals(2, s.events.size)
        assertEquals(listOf("auto", "_err", b, true, true), s.events[1].take(5))
        assertTrue(System.currentTimeMillis() - (s.events[1][5] as Long) < 5000)
    }

    /**
     * With no manifest metadata the flag reads as null. After firebase_sessions_enabled=false is
     * put into metaData, a new holder reads false.
     */
    @Test
    fun isSessionsEnabledReadsFlagOrNull() {
        assertNull(ClientHolder(app).isSessionsEnabled())
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putBoolean("firebase_sessions_enabled", false) }
        assertEquals(false, ClientHolder(app).isSessionsEnabled())
    }

    /**
     * A holder built from an integer keeps an AtomicLong target, and two increments leave it at 2.
     */
    @Test
    fun incrementCounts() {
        val h = ClientHolder(0)
        h.increment()
        h.increment()
        assertEquals(2L, (h.target as AtomicLong).get())
    }

    /**
     * invoke2 passes the same request object to the producer and returns whatever the producer
     * returns.
     */
    @Test
    fun invoke2AsksTheProducer() {
        val req = FunctionRequest()
        var seen: Any? = null
        assertEquals("r", ClientHolder(DataProducer { seen = it; "r" }).invoke2(req))
        assertSame(req, seen)
    }

    /**
     * Exactly one event is queued, on the transport named FIREBASE_APPQUALITY_SESSION with json
     * encoding. Its transformer wraps the holder itself at kind 19, and the callback has kind 3.
     * The event carries the session event at DEFAULT priority.
     */
    @Test
    fun fetchAppQualitySessionSchedulesJsonEvent() {
        val f = TransportFactory()
        val ev = SessionEvent()
        val h = ClientHolder(ComponentProvider { f }, 0)
        h.fetchAppQualitySession(ev)
        val t = f.transports.getValue("FIREBASE_APPQUALITY_SESSION")
        val (e, cb) = t.queue.single()
        assertEquals("json", t.encoding.name)
        assertSame(h, t.transformer.source)
        assertEquals(listOf(19, 3), listOf(t.transformer.kind, cb.kind))
        assertSame(ev, e.payload)
        assertEquals(Priority.DEFAULT, e.priority)
    }

    /**
     * The bundle reaches the connector under origin clx and name _ae.
     */
    @Test
    fun logAppEventGoesToConnector() {
        val c = AnalyticsConnector()
        val b = Bundle()
        ClientHolder(c, 0).logAppEvent(b)
        assertEquals(listOf("clx", "_ae", b), c.events.single())
    }

    /**
     * Outside overlay mode the holder consumes the 63-pixel top (it returns 0) and gives the
     * content a 63-pixel top margin. It also adds a visible guard of that height, in the first
     * colour resource, to the decor container.
     */
    @Test
    fun insetsMoveContentBelowGuard() {
        val d = delegate()
        assertEquals(0, ClientHolder(d, 0).apply63(d))
        val g = d.statusGuard
        assertEquals(63, (d.insetView.layoutParams as FrameLayout.LayoutParams).topMargin)
        assertSame(d.decorContainer, g.parent)
        assertEquals(63, g.layoutParams.height)
        assertEquals(View.VISIBLE, g.visibility)
        assertEquals(app.getColor(0x7f050005), (g.background as ColorDrawable).color)
    }

    /**
     * In overlay mode the top comes back unchanged. With systemUiVisibility 0x2000 on the decor,
     * the guard takes the second colour resource. Idling the main looper runs any work posted
     * after the visibility change. Once the content is GONE, another pass sets its margin to 0 and
     * hides the guard.
     */
    @Test
    fun insetsKeptInOverlayAndGuardFollowsContent() {
        val d = delegate()
        d.overlayMode = true
        d.decorContainer.systemUiVisibility = 0x2000
        shadowOf(Looper.getMainLooper()).idle()
        val h = ClientHolder(d, 0)
        assertEquals(63, h.apply63(d))
        assertEquals(View.VISIBLE, d.statusGuard.visibility)
        assertEquals(app.getColor(0x7f050006), (d.statusGuard.background as ColorDrawable).color)
        d.insetView.visibility = View.GONE
        h.apply63(d)
        assertEquals(0, (d.insetView.layoutParams as FrameLayout.LayoutParams).topMargin)
        assertEquals(View.GONE, d.statusGuard.visibility)
    }

    /**
     * A plain target comes back as it is. A kind-2 holder wrapping a kind-1 holder of the
     * application yields the package name.
     */
    @Test
    fun getReturnsTargetOrPackageName() {
        assertEquals("x", ClientHolder("x", 1).get())
        assertEquals(app.packageName, ClientHolder(ClientHolder(app, 1), 2).get())
    }

    /**
     * The proxy request answers null to every method and is matched only by identity. The holder
     * lists exactly one feature and returns the interceptor's response.
     */
    @Test
    fun serviceWorkerForwardsToInterceptor() {
        val r = WebResourceResponse("text/plain", "utf-8", null)
        val req = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> null }
        val h = ClientHolder(ServiceWorkerInterceptor { if (it === req) r else null }, 0)
        assertArrayEquals(arrayOf("SERVICE_WORKER_SHOULD_INTERCEPT_REQUEST"), h.getSupportedFeatures())
        assertSame(r, h.shouldInterceptRequest(req as WebResourceRequest))
    }

    /**
     * The document keeps the very byte array held (the same instance), and the password passes
     * through.
     */
    @Test
    fun openDocumentOpensHeldBytes() {
        val bytes = "%PDF-1.4".toByteArray()
        val d = ClientHolder(bytes, 0).openDocument(app, PdfiumCore(), "pw")
        assertSame(bytes, d.data)
        assertEquals("pw", d.password)
    }

    /**
     * construct skips constructors and field initialisers, so Foo gets x 0 and y 0, not 7. For an
     * interface it throws a RuntimeException whose message names the type and then begins its
     * advice with Registering.
     */
    @Test
    fun constructSkipsConstructorOrGivesAdvice() {
        val f = ClientHolder(Foo::class.java, 0).construct() as Foo
        assertEquals(0, f.x + f.y)
        val e = assertThrows(RuntimeException::class.java) { ClientHolder(Runnable::class.java, 0).construct() }
        assertTrue(e.message!!.startsWith("Unable to create instance of interface java.lang.Runnable. Registering"))
    }

    /**
     * A successful token task gives the URI the fragment fac=abc, and the string form encodes the
     * equals sign as %3D.
     */
    @Test
    fun thenPutsTokenInFragment() {
        val u = ClientHolder(uri, 0).then(Tasks.forResult<Any?>(TokenResult("abc"))) as Uri
        assertEquals("fac=abc", u.fragment)
        assertEquals("$uri#fac%3Dabc", u.toString())
    }

    /**
     * A failed token task leaves the URI unchanged.
     */
    @Test
    fun thenLeavesUriOnFailedTask() {
        assertEquals(uri, ClientHolder(uri, 0).then(Tasks.forException(Exception("no"))))
    }
}
