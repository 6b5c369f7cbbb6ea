/*
 * Runs DispatchRunnable with a kind number, a target and an argument, and checks what each kind
 * does to its target. The kinds cover hand-offs to callbacks, completion of tasks and futures,
 * store and cache updates, permission and service calls, image compression and barcode results.
 * got records callback order. Each tcs call gives a fresh completion source, whose result or error
 * message shows how a kind finished.
 */
package app.dispatch

import android.app.Activity
import android.app.job.JobParameters
import android.content.*
import android.graphics.*
import android.media.ExifInterface
import android.net.*
import android.os.Process
import android.os.StrictMode
import appcheck.*
import barcode.ScanHintKey.*
import channels.*
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.storage.y_2
import com.journeyapps.barcodescanner.b_2
import components.LazyHolder
import compressor.CompressTask
import consumers.StringConsumer
import core.AppPlugin
import crash.CrashReporter
import events.ChangeEvent
import exif.ExifReader
import executors.*
import firestoreplugin.*
import app.bridge2.CallbackAdapter
import crashnative.NativeComponent
import crashnative.NativeComponentProxy
import inject.Provider
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService as Bg
import local.*
import media.UriLoader
import messaging.MessagingPlugin
import model.DocumentKey
import network.*
import notifications.*
import overlay.*
import player.AppState
import registry.TaskRegistry
import reporting.ReportingPlugin
import rpc.RpcCall
import scanning.DecodedBarcode as DB
import session.*
import session.SessionListener.EventListener
import store.StoreClient
import throttle.ThrottledExecutor
import values.NumberMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.util.concurrent.*
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DispatchRunnableTest {
    private val app = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Any?>()

    private fun run(kind: Int, target: Any?, argument: Any?) = DispatchRunnable(kind, target, argument).run()
    private fun tcs() = TaskCompletionSource<Any?>()
    private fun activity() = Robolectric.setupActivity(Activity::class.java)
    /**
     * Expects a task that has already failed; on a successful task the !! throws.
     */
    private fun error(t: TaskCompletionSource<Any?>) = t.task.exception!!.message!!

    /**
     * Kinds 0, 5, 10, 14 and 29 each pass their argument to the target's callback, and kind 10
     * runs the given task. Kind -1 behaves as 29 does. The order in got matches the calls.
     */
    @Test fun handOffKinds() {
        val (r, e) = RpcCall.Request() to ChangeEvent()
        val q = QueryEngine(Persistence())
        q.dispatcher.listeners += { got += it }
        run(0, FontLoader.Callback { got += it }, Typeface.DEFAULT)
        run(5, q, e)
        run(10, object : SessionManager.Callback {}, SessionTask { got += 1 })
        run(14, StreamHandler { got += it }, r)
        run(29, StringConsumer { got += it }, "s")
        run(-1, StringConsumer { got += it }, "t")
        assertEquals(listOf(Typeface.DEFAULT, e, 1, r, "s", "t"), got)
    }

    /**
     * Kind 1 shows only the entry at the item's index, here 1, and hides the rest.
     */
    @Test fun kind1() {
        val e = List(3) { OverlayTask.Entry() }
        run(1, OverlayTask(OverlayTask.Owner(OverlayTask.Outer(OverlayTask.Controller(e)))), OverlayItem(1))
        assertEquals(listOf(false, true, false), e.map { it.isShown })
    }

    /**
     * Kind 2 delivers the URI to the request's callback, and by then pending is already false.
     */
    @Test fun kind2() {
        lateinit var r: UriLoader.Request
        r = UriLoader.Request { got.add(it); got.add(r.pending) }
        val uri = Uri.parse("content://x/1")
        run(2, r, uri)
        assertEquals(listOf(uri, false), got)
    }

    /**
     * Kind 3 finishes the job on the scheduler service without asking for a reschedule.
     */
    @Test fun kind3() {
        val svc = Robolectric.setupService(JobInfoSchedulerService::class.java)
        run(3, svc, Shadow.newInstanceOf(JobParameters::class.java))
        assertTrue(shadowOf(svc).isJobFinished && !shadowOf(svc).isRescheduleNeeded)
    }

    /**
     * Kind 4 stores the index list inside one transaction named Configure indexes. The overriding
     * persistence records that name before it runs the work.
     */
    @Test fun kind4() {
        val store = LocalStore(persistence = object : Persistence() {
            override fun runTransaction(action: String, operation: Runnable) {
                super.runTransaction(action) { got += action; operation.run() }
            }
        })
        run(4, StoreClient(store), arrayListOf("i1", "i2"))
        assertEquals(listOf("Configure indexes"), got)
        assertEquals(setOf("i1", "i2"), store.indexManager.fieldIndexes)
    }

    /**
     * Kind 6 applies the changes to target 7 in order: k3 is added, then replaced by k2 and k1. So
     * both reference indexes hold k1 and k2, sorted, and k3 is orphaned. The target's limbo-free
     * version ends at 5, the fifth value it was built with. An unknown target id fails an
     * assertion.
     */
    @Test fun kind6() {
        val q = QueryEngine(Persistence())
        val (k1, k2, k3) = listOf("a", "b", "c").map { DocumentKey(it) }
        val old = TargetData("q", 7, 1, TargetData.Purpose.LISTEN, 5, 0, byteArrayOf(), null)
        q.targets.put(7, old)
        run(6, q, arrayListOf(QueryChange(7, listOf(k3), listOf(), true), QueryChange(7, listOf(k2, k1), listOf(k3), false)))
        val refs = listOf(KeyedDocument(k1, 7), KeyedDocument(k2, 7))
        assertEquals(listOf(refs, refs), q.references.run { listOf(byKey, byTarget) }.map { it.items.toList() })
        assertEquals(setOf(k3), q.persistence.referenceDelegate().orphanedKeys)
        assertEquals(old.copy(lastLimboFreeSnapshotVersion = 5), q.targets[7])
        assertThrows(AssertionError::class.java) { run(6, q, arrayListOf(QueryChange(8, listOf(), listOf(), false))) }
    }

    /**
     * Kind 7 loads a SERIALIZED token from preferences into the cache. An unknown token type
     * removes both keys, yet the task still succeeds.
     */
    @Test fun kind7BadTypeRemovesBothKeys() {
        val m = AppCheckManager(TokenStorage(app))
        val prefs = m.storage.preferences.get()
        val k = "com.google.firebase.appcheck."
        prefs.edit().putString(k + "TOKEN_TYPE", "SERIALIZED").putString(k + "APP_CHECK_TOKEN", """{"token":"t","expiresAtMillis":9}""").commit()
        run(7, m, tcs())
        assertEquals(StoredToken("t", 9), m.cachedToken)
        prefs.edit().putString(k + "TOKEN_TYPE", "BOGUS").commit()
        val t = tcs()
        run(7, m, t)
        assertTrue(prefs.all.isEmpty() && t.task.isSuccessful)
    }

    /**
     * Kind 8 replies with the number followed by the helper's stored results, and kind 9 replies
     * with the message alone.
     */
    @Test fun kinds8And9() {
        val h = FrameChannelHelper { got += it }
        h.results += "a"
        run(8, h, NumberMessage(42))
        run(9, MessageChannelHelper { got += it }, "hi")
        assertEquals(listOf(listOf(42, "a"), listOf("hi")), got)
    }

    /**
     * Kind 11 sends the exception to onError. Kind 12 sends the state to onStateChanged and sets
     * pendingState to null.
     */
    @Test fun kinds11And12() {
        val l = SessionListener(SessionListener.Owner(SessionListener.Outer(object : EventListener {
            override fun onError(e: Exception) { got += e }
            override fun onStateChanged(state: AppState) { got += state }
        })))
        val (e, s) = RuntimeException() to AppState()
        l.owner.outer.pendingState = s
        run(11, l, e)
        run(12, l, s)
        assertEquals(listOf(e, s, null), got + l.owner.outer.pendingState)
    }

    /**
     * Kind 13 unregisters the callback from the connectivity manager.
     */
    @Test fun kind13() {
        val m = ConnectivityMonitor(app)
        val cb = ConnectivityMonitor.Callback()
        m.connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), cb)
        run(13, m, cb)
        assertFalse(cb in shadowOf(m.connectivityManager).networkCallbacks)
    }

    /**
     * Kind 15 runs the task and then releases one permit, so a semaphore that starts at 0 ends at
     * 1.
     */
    @Test fun kind15() {
        val s = Semaphore(0)
        run(15, ThrottledExecutor(s), Runnable { got += 1 })
        assertEquals(listOf(1, 1), got + s.availablePermits())
    }

    /**
     * Kind 16 hands the provider to the holder's adapter, which stores the component in the proxy.
     * The holder then keeps the provider and drops its handler, and a second call throws.
     */
    @Test fun kind16OnlyOnce() {
        val proxy = NativeComponentProxy()
        val h = LazyHolder(CallbackAdapter(proxy, 14))
        val c = object : NativeComponent {}
        val p = Provider<Any?> { c }
        run(16, h, p)
        assertTrue(h.delegate == p && h.handler == null && proxy.reference.get() == c)
        assertEquals("provide() can be called only once.", assertThrows(IllegalStateException::class.java) { run(16, h, p) }.message)
    }

    /**
     * Kind 17 applies the WorkerRunnable's thread priority and StrictMode policy before running
     * the task. Both remain set on the test thread afterwards.
     */
    @Test fun kind17() {
        val policy = StrictMode.ThreadPolicy.Builder().detectAll().build()
        run(17, WorkerRunnable(10, policy), Runnable { got += 1 })
        assertEquals(listOf(1, 10), got + Process.getThreadPriority(Process.myTid()))
        assertEquals(policy.toString(), StrictMode.getThreadPolicy().toString())
    }

    /**
     * Kind 18 runs a Runnable and kind 19 a Callable into a future's completer. A thrown exception
     * becomes the cause of the ExecutionException, and a return value becomes the result.
     */
    @Test fun kinds18And19() {
        val f = List(2) { DelegatingFuture<Any?>() }
        val x = RuntimeException()
        run(18, Runnable { throw x }, DelegatingFuture.Completer(f[0]))
        run(19, Callable { 5 }, DelegatingFuture.Completer(f[1]))
        assertSame(x, assertThrows(ExecutionException::class.java) { f[0].get() }.cause)
        assertEquals(5, f[1].get())
    }

    /**
     * Kind 20 empties the instance's task map and the shared pending set, then completes the task
     * successfully.
     */
    @Test fun kind20() {
        val r = TaskRegistry()
        r.tasks["a"] = 1
        TaskRegistry.pending += "x"
        assertTrue(tcs().also { run(20, r, it) }.task.isSuccessful && r.tasks.isEmpty() && TaskRegistry.pending.isEmpty())
    }

    /**
     * Kind 21 replies with options whose projectId is demo-project. A context that claims package
     * android makes loading fail with a Failed to load message.
     */
    @Test fun kind21() {
        var t = tcs()
        run(21, AppPlugin(app), t)
        assertEquals("demo-project", (t.task.result as Map<*, *>)["projectId"])
        t = tcs()
        run(21, AppPlugin(object : ContextWrapper(app) { override fun getPackageName() = "android" }), t)
        assertTrue("Failed to load" in error(t))
    }

    /**
     * Kind 22 reports unsent reports only on the first call: two calls in one worker thread get
     * true, then false. That thread is joined before the asserts.
     */
    @Test fun kind22OnlyOnce() {
        CrashReporter.getInstance().core.controller.unsentReportsAvailable.setResult(true)
        val t = List(2) { tcs() }
        thread { t.forEach { run(22, ReportingPlugin(), it) } }.join()
        assertEquals(listOf(true, false), t.map { (it.task.result as Map<*, *>)["unsentReports"] })
    }

    /**
     * Writes an 8×4 JPEG whose columns 0 to 3 are red and 4 to 7 blue, and tags it with EXIF
     * orientation 6 and a make. It then runs kind 23 with the format at index 7 and keepExif at
     * index 8 of the argument list. The callback records the output path or null.
     */
    private fun compress(format: Int, dest: File, keepExif: Boolean = false) {
        val src = File(app.cacheDir, "in.jpg")
        val pixels = IntArray(32) { if (it % 8 < 4) Color.RED else Color.BLUE }
        src.outputStream().use { Bitmap.createBitmap(pixels, 8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        ExifInterface(src.path).run { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); setAttribute(ExifInterface.TAG_MAKE, "Acme"); saveAttributes() }
        val args = listOf(src.path, 4, 8, 80, dest.path, 0, true, format, keepExif, 1, 0)
        run(23, CompressTask(CompressTask.Call(args)) { got += it }, app)
    }

    /**
     * Format 2 writes nothing and reports null, while format 0 writes the file. The 8×4 source
     * comes out 4×8 with red on top, so the rotation was applied. The make is dropped unless
     * keepExif is set.
     */
    @Test fun kind23ExifRotationAndUnknownFormat() {
        val out = File(app.cacheDir, "out.jpg")
        compress(2, out)
        assertFalse(out.exists())
        compress(0, out)
        assertEquals(listOf(null, out.path), got)
        val b = out.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val top = b.getPixel(3, 0)
        // EXIF 90: the red left half is on top
        assertEquals(listOf(4, 8, true), listOf(b.width, b.height, Color.red(top) > Color.blue(top)))
        assertNull(ExifInterface(out.path).getAttribute(ExifInterface.TAG_MAKE))
        // keepExif: the make stays, the orientation already applied does not
        compress(0, out, keepExif = true)
        assertEquals(listOf("Acme", 0), listOf(ExifInterface(out.path).getAttribute(ExifInterface.TAG_MAKE), ExifReader(out.path).rotationDegrees()))
    }

    /**
     * Kind 24 runs on a separate thread and replies with a list holding null. Before replying it
     * terminates the cached instance and removes its config from the cache.
     */
    @Test fun kind24() {
        val cfg = FirestoreMessages.AppConfig("a")
        val i = InstanceCache.instanceFor(cfg)
        thread { run(24, cfg, ResultReply { got += it }) }.join()
        assertEquals(listOf(listOf(null)), got)
        assertTrue(i.terminated && cfg !in InstanceCache.instances)
    }

    // Robolectric has no YuvImage JPEG coder; legacy bitmaps stand in.
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Test fun kind25() {
        // Kind 25 finishes the activity with result code -1 and puts extras for the text, the
        // orientation 90 and each byte segment by index, so segment 1 holds byte 2. It also saves
        // the frame as an image file whose path goes into the extras.
        val act = activity()
        val meta = mapOf(ORIENTATION to 90, BYTE_SEGMENTS to listOf(byteArrayOf(1), byteArrayOf(2)))
        val r = DB.Result("123", "QR_CODE", byteArrayOf(1, 2), meta)
        run(25, b_2.a(b_2(act, true)), DB(DB.Source(DB.Frame(4, 4, ByteArray(24)), 17, 90), r))
        val i = shadowOf(act).resultIntent
        val segment = i.getByteArrayExtra("SCAN_RESULT_BYTE_SEGMENTS_1")!!.toList()
        assertEquals(listOf(-1, "123", 90, listOf<Byte>(2)), listOf(shadowOf(act).resultCode, i.getStringExtra("SCAN_RESULT"), i.getIntExtra("SCAN_RESULT_ORIENTATION", 0), segment))
        assertTrue(File(i.getStringExtra("SCAN_RESULT_IMAGE_PATH")!!).exists() && act.isFinishing)
    }

    /**
     * Kind 26 has the background runner handle the intent once, then counts the latch down.
     */
    @Test fun kind26() {
        Bg.r = Bg.Runner()
        val latch = CountDownLatch(1)
        run(26, Intent(), latch)
        assertTrue(Bg.r.handled.size == 1 && latch.count == 0L)
    }

    /**
     * Kind 27 fails without an activity, requests permission with code 240 once an activity is
     * set, and rejects a second request while the first is open. A denied result resolves the
     * first task with status 0. Once the permission is granted, a new request resolves at once
     * with 1.
     */
    @Test fun kind27Branches() {
        y_2.t = app
        val p = MessagingPlugin()
        fun ask() = tcs().also { run(27, p, it) }
        assertTrue("Unable to detect" in error(ask()))
        p.activity = activity()
        val t = ask()
        assertEquals(240, shadowOf(p.activity).lastRequestedPermission.requestCode)
        assertTrue("already running" in error(ask()))
        // as the activity, deny
        val perm = "android.permission.POST_NOTIFICATIONS"
        p.permissions.onRequestPermissionsResult(240, arrayOf(perm), intArrayOf(-1))
        assertEquals(mapOf("authorizationStatus" to 0), t.task.result)
        shadowOf(app).grantPermissions(perm)
        assertEquals(mapOf("authorizationStatus" to 1), ask().task.result)
    }

    /**
     * Kind 28 clears the plugin's initial message and the shared notification map.
     */
    @Test fun kind28() {
        val p = NotificationPlugin()
        p.initialMessage = 1
        NotificationState.notifications["a"] = 1
        run(28, p, tcs())
        assertTrue(p.initialMessage == null && NotificationState.notifications.isEmpty())
    }
}
