/*
 * Drives CallbackAdapter, built from a target and an optional kind, through each callback
 * interface it accepts, then checks the effect on the target. Most results come back through the
 * shared Reply, which appends to got, so tests compare got with the expected replies. Error
 * replies are lists of code, message and details. Some targets keep static state, so those tests
 * reset it first.
 */
package app.bridge2

import analytics.AnalyticsProxy
import android.app.Activity
import android.content.ClipDescription
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import appcheck.AppCheckInterop
import appcore.AppInstance
import authcore.*
import authinterop.AuthInterop
import authplugin.*
import breadcrumbs.*
import camera.*
import camera.FrameChannelHelper
import channels.*
import checktoken.TokenResult
import com.google.android.gms.tasks.*
import com.google.firebase.firestore.*
import com.google.firebase.storage.*
import components.*
import concurrent.TaskCallable
import core.*
import crashnative.*
import deferredauth.*
import firestoreutil.*
import geolocation.ErrorCode
import heartbeat.HeartBeatController
import inject.Provider
import inputcompat.InputContentInfo
import java.util.concurrent.Executor
import local.*
import mapmodel.MapMarker
import mapsplugin.*
import model.*
import mutation.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import player.*
import subtitle.*
import textchannel.StringRelay
import unnamed.WakelockStatus
import wakelock.WakelockPlugin
import widget.CompatEditText

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    /**
     * JUnit creates a new instance for each test, so got starts empty every time and records
     * replies in the order they arrive.
     */
    private val got = ArrayList<Any?>()
    private val r = Reply<Any?> { got.add(it) }
    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    private fun ad(d: Any?, k: Int = 0) = CallbackAdapter(d, k)

    private fun k(p: String) = DocumentKey(p)

    /**
     * Builds a document whose second constructor value and field a are both t, so a stored entry
     * shows which document it came from.
     */
    private fun doc(p: String, t: Long) = MutableDocument(k(p), t, mutableMapOf("a" to t))

    /**
     * A target of the wrong type fails with ClassCastException rather than being ignored.
     */
    @Test
    fun markerEventChecksOwner() {
        ad(MarkerCallbackOwner()).onMarkerEvent(MapMarker())
        assertThrows(ClassCastException::class.java) { ad("x").onMarkerEvent(MapMarker()) }
    }

    /**
     * Kind 7 with a frame helper reports an exposure offset failure, and an exposure mode result
     * reports a mode failure. Both carry null details, and onError's argument does not appear in
     * the reply.
     */
    @Test
    fun cameraErrorsReachResults() {
        ad(FrameChannelHelper(r), 7).onError("x")
        ad(ExposureModeResult(r)).onError(null)
        assertEquals(listOf(listOf("setExposureOffsetFailed", "Could not set exposure offset.", null),
            listOf("setExposureModeFailed", "Could not set exposure mode.", null)), got)
    }

    /**
     * With the default cutoff, the sample goes to pending and its bytes, packed by SampleCodec, go
     * to written.
     */
    @Test
    fun sampleIsOutputWithoutCutoff() {
        val q = SampleQueue()
        ad(q).accept(TimedSample(5, "hi", 7))
        assertEquals(1, q.pending.size)
        assertArrayEquals(SampleCodec.pack("hi", 7), q.written.single().data)
    }

    /**
     * With cutoff 1000 every sample is pending, but only those ending after the cutoff are
     * written. 999+1 ends at 1000 and is held back, while 1000+1 and 990+20 end at 1001 and 1010.
     */
    @Test
    fun sampleEndedBeforeCutoffIsOnlyPending() {
        val q = SampleQueue().apply { cutoffTimeUs = 1000 }
        ad(q).accept(TimedSample(999, "a", 1))
        ad(q).accept(TimedSample(1000, "b", 1))
        ad(q).accept(TimedSample(990, "c", 20))
        assertEquals(3, q.pending.size)
        assertEquals(listOf(1000L, 990L), q.written.map { it.timeUs })
    }

    /**
     * The component function must run while the test thread holds the lock of fs.k_2. The client
     * receives the database id, the persistence key, the host read from fs.j.a and SSL on, along
     * with the test's context, providers and queue.
     */
    @Test
    fun storeClientIsBuiltUnderLock() {
        lateinit var fs: FirebaseFirestore
        fs = FirebaseFirestore(ctx, "db", "pk", "au", "ac", "md",
            a = ValueFunction { assertTrue(Thread.holdsLock(fs.k_2)); ComponentProvider(it) })
        val q = AsyncQueue()
        val c = ad(fs).apply(q) as StoreClient
        assertEquals(listOf("db", "pk", fs.j.a, true), c.databaseInfo.run { listOf(databaseId, persistenceKey, host, sslEnabled) })
        assertEquals(listOf(ctx, "au", "ac", q, "md", fs.j), c.run { listOf(context, authProvider, appCheckProvider, asyncQueue, metadataProvider, componentProvider.settings) })
    }

    /**
     * onString forwards the string unchanged to the relay's consumer.
     */
    @Test
    fun stringIsRelayed() {
        ad(StringRelay { got.add(it) }).onString("hi")
        assertEquals(listOf("hi"), got)
    }

    /**
     * Each holder, at kinds 14, 21 and 0, stores the object its provider returns in its reference.
     */
    @Test
    fun providedComponentsAreStored() {
        val nc = object : NativeComponent {}
        val ac = object : AppCheckInterop {}
        val au = object : AuthInterop {}
        val p = NativeComponentProxy()
        val h = AppCheckHolder()
        val a = AuthHolder()
        ad(p, 14).handle { nc }
        ad(h, 21).handle { ac }
        ad(a).handle { au }
        assertEquals(listOf(nc, ac, au), listOf(p.reference.get(), h.reference.get(), a.reference.get()))
    }

    /**
     * Without a breadcrumb source the handler waits in pendingHandlers. With a source it is
     * registered straight away and nothing stays pending.
     */
    @Test
    fun breadcrumbHandlerPendsWhileDisabled() {
        val h = object : BreadcrumbHandler {}
        val off = AnalyticsProxy()
        ad(off).registerHandler(h)
        val on = AnalyticsProxy(object : BreadcrumbSource {
            override fun registerHandler(handler: BreadcrumbHandler) { got.add(handler) }
        })
        ad(on).registerHandler(h)
        assertEquals(listOf(h), off.pendingHandlers)
        assertEquals(listOf(h), got)
        assertTrue(on.pendingHandlers.isEmpty())
    }

    /**
     * When the listener runs, the task already has its result and has left the set the test
     * checks. So removal happens before notification.
     */
    @Test
    fun storageTaskLeavesManagerBeforeListener() {
        val t = w_2<String>()
        t.source.setResult("done")
        ad(t).e(OnCompleteListener<Any?> { got.add(it.result); got.add(t in x_2.c.tasks) }, null)
        assertEquals(listOf("done", false), got)
    }

    /**
     * The container serves types, qualified keys and providers from one map. Kind 11 with the
     * qualifier builds a heartbeat controller keyed name+id, here n+id. The storage registrar
     * builds its instance from the app and the executor under its own qualifier.
     */
    @Suppress("UNCHECKED_CAST")
    @Test
    fun componentsAreBuiltFromContainer() {
        val ex = Executor { it.run() }
        val reg = StorageRegistrar()
        val q = Qualified<Executor>()
        val m = mapOf(Context::class.java to ctx, AppInstance::class.java to AppInstance("n", "id"), q to ex, reg.executor to ex)
        val c = object : ComponentContainer {
            override fun <T> get(type: Class<T>) = m[type] as T
            override fun <T> setOf(type: Class<T>) = emptySet<T>()
            override fun <T> getProvider(type: Class<T>) = Provider { m[type] as T }
            override fun <T> getQualified(q: Qualified<T>) = m[q] as T
        }
        val hb = ad(q, 11).create(c) as HeartBeatController
        assertEquals(listOf(ctx, "n+id", ex), listOf(hb.context, hb.persistenceKey, hb.executor))
        val s = ad(reg).create(c) as StorageRegistrar.Storage
        assertEquals(listOf("id", ex), listOf(s.app.appId, s.executor))
    }

    /**
     * Kind 13 replies according to the binding state. No binding gives a NullPointerException
     * error, and a window with flag 0x80 gives WakelockStatus(true). A binding with no activity
     * gives NoActivityException. Error replies begin with the exception's simple class name.
     */
    @Test
    fun wakelockStateOrError() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        a.window.addFlags(0x80)
        val p = WakelockPlugin()
        ad(p, 13).onMessage(null, r)
        p.binding = WakelockPlugin.Binding(a)
        ad(p, 13).onMessage(null, r)
        p.binding = WakelockPlugin.Binding(null)
        ad(p, 13).onMessage(null, r)
        assertEquals("NullPointerException", (got[0] as List<*>)[0])
        assertEquals(listOf(WakelockStatus(true)), got[1])
        assertEquals("NoActivityException", (got[2] as List<*>)[0])
    }

    /**
     * Kind 19 stores Credential(b, null, a), built from arguments a and b, under the id it replies
     * with. Repeating the same arguments gives a different id.
     */
    @Test
    fun credentialStoredUnderFreshId() {
        ad(AuthHandler(), 19).onMessage(arrayListOf("a", "b"), r)
        ad(AuthHandler(), 19).onMessage(arrayListOf("a", "b"), r)
        assertEquals(Credential("b", null, "a"), CredentialRegistry.credentials[(got[0] as List<*>)[0]])
        assertNotEquals(got[0], got[1])
    }

    /**
     * Kind 20 finds the auth instance by app name, sets the second argument as its setting, and
     * replies with a list holding null.
     */
    @Test
    fun authInstanceIsConfigured() {
        val inst = AuthInstance()
        AuthHandler.instances["app"] = inst
        ad(SessionHandler(), 20).onMessage(arrayListOf("app", "v"), r)
        assertEquals("v", inst.setting)
        assertEquals(listOf(listOf(null)), got)
    }

    /**
     * pendingResult is static and persists across tests, so it is cleared first. A first
     * initialisation replies with the renderer type and marks the handler initialised.
     */
    @Test
    fun mapsRendererIsInitialized() {
        InitializerHandler.pendingResult = null
        val h = InitializerHandler(ctx)
        ad(h).onMessage(arrayListOf(MapsApi.RendererType.LEGACY), r)
        assertEquals(listOf(listOf(MapsApi.RendererType.LEGACY)), got)
        assertTrue(h.initialized)
    }

    /**
     * A second initialisation fails with the same error whether another one is pending or the
     * handler is already initialised, and the pending result stays in place.
     */
    @Test
    fun secondMapsInitializationFails() {
        val pending = ReplyResult(ArrayList(), r)
        InitializerHandler.pendingResult = pending
        ad(InitializerHandler(ctx)).onMessage(arrayListOf(null), r)
        assertSame(pending, InitializerHandler.pendingResult)
        InitializerHandler.pendingResult = null
        ad(InitializerHandler(ctx).apply { initialized = true }).onMessage(arrayListOf(null), r)
        val e = listOf("Renderer already initialized", "Renderer initialization called multiple times", null)
        assertEquals(listOf(e, e), got)
    }

    /**
     * Remote documents c/1 and c/2, plus overlays on c/2 at batch 4 and c/9 at batch 5, give 3
     * entries within a budget of 10. The patch merges b into c/2, and the set creates c/9. The
     * offset takes read time 2 and key c/2 from the last document, and batch 5 from the largest
     * overlay.
     */
    @Test
    fun backfillAppliesOverlaysAndMovesOffset() {
        val s = LocalStore()
        s.localDocuments.remoteDocumentCache.run { add(doc("c/1", 1)); add(doc("c/2", 2)) }
        s.localDocuments.overlayCache.run {
            save(Overlay(4, PatchMutation(k("c/2"), mapOf("b" to 3L))))
            save(Overlay(5, Overlay.Mutation(k("c/9"), mapOf("x" to 1))))
        }
        assertEquals(3, ad(IndexBackfiller(s, 10)).get())
        val im = s.indexManager
        assertEquals(IndexOffset(2, k("c/2"), 5), im.getMinOffset("c"))
        assertEquals(mapOf("a" to 2L, "b" to 3L), im.entries[k("c/2")])
        assertEquals(mapOf("x" to 1), im.entries[k("c/9")])
    }

    /**
     * An empty store indexes nothing. With a budget of 2, collection a's two documents use it all,
     * so the a/3 overlay is not indexed and collection b keeps offset NONE.
     */
    @Test
    fun backfillKeepsToBudget() {
        assertEquals(0, ad(IndexBackfiller(LocalStore())).get())
        val s = LocalStore()
        s.localDocuments.remoteDocumentCache.run { add(doc("a/1", 1)); add(doc("a/2", 2)); add(doc("b/1", 1)) }
        s.localDocuments.overlayCache.save(Overlay(1, Overlay.Mutation(k("a/3"), mapOf())))
        assertEquals(2, ad(IndexBackfiller(s, 2)).get())
        assertFalse(k("a/3") in s.indexManager.entries)
        assertEquals(IndexOffset.NONE, s.indexManager.getMinOffset("b"))
    }

    /**
     * An overlay on c/0, which sorts before the stored key c/5, raises only the batch id to 7. The
     * read time and key stay put across two runs.
     */
    @Test
    fun backfillOffsetNeverMovesBack() {
        val s = LocalStore()
        val start = IndexOffset(5, k("c/5"), 3)
        s.indexManager.updateCollectionGroup("c", start)
        s.localDocuments.overlayCache.save(Overlay(7, Overlay.Mutation(k("c/0"), mapOf())))
        repeat(2) { ad(IndexBackfiller(s)).get() }
        assertEquals(start.copy(largestBatchId = 7), s.indexManager.getMinOffset("c"))
    }

    /**
     * A location error reaches the sink as its name, its description and null details.
     */
    @Test
    fun locationErrorReachesSink() {
        ad(EventChannel.StreamRequestHandler.EventSinkImpl(r)).onLocationError(ErrorCode.PERMISSION_DENIED)
        assertEquals(listOf(listOf("PERMISSION_DENIED", ErrorCode.PERMISSION_DENIED.toDescription(), null)), got)
    }

    /**
     * The listener gets the token even when the result carries an error. That error is logged once
     * under the FirebaseAppCheckTokenProvider tag.
     */
    @Test
    fun tokenReachesListenerAndErrorIsLogged() {
        val p = AppCheckTokenProviderRef().apply { listener = AppCheckTokenProviderRef.Listener { got.add(it) } }
        ad(p).onTokenChanged(TokenResult("t", null))
        ad(p).onTokenChanged(TokenResult("x", Exception("e")))
        assertEquals(listOf("t", "x"), got)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAppCheckTokenProvider").single().msg.endsWith("Error: java.lang.Exception: e"))
    }

    /**
     * invoke hands the held event to the listener it is given.
     */
    @Test
    fun playerEventReachesListener() {
        val ev = PlayerEvent()
        ad(ev).invoke(PlaybackSession.Listener { got.add(it) })
        assertEquals(listOf(ev), got)
    }

    private val info = android.view.inputmethod.InputContentInfo(Uri.parse("content://p/1"), ClipDescription("d", arrayOf("image/png")))

    /**
     * Committing with flag 1 requests permission, inserts the content URI as text, returns true
     * and leaves the extras bundle empty.
     */
    @Test
    fun imeContentGoesIntoEditText() {
        val e = CompatEditText(ctx)
        val b = Bundle()
        assertTrue(ad(e).onCommitContent(InputContentInfo(InputContentInfo.PlatformImpl(info)), 1, b))
        assertEquals("content://p/1", e.text.toString())
        assertTrue(b.isEmpty)
    }

    /**
     * When requesting permission throws SecurityException, the commit is refused and returns
     * false.
     */
    @Test
    fun failedPermissionRejectsContent() {
        val impl = object : InputContentInfo.Impl by InputContentInfo.PlatformImpl(info) {
            override fun requestPermission() = throw SecurityException()
        }
        assertFalse(ad(CompatEditText(ctx)).onCommitContent(InputContentInfo(impl), 1, null))
    }

    /**
     * A bitmap comes back as PNG bytes, with the letters PNG at offsets 1 to 3 of the signature,
     * and the bitmap is then recycled. A null bitmap gives a snapshot failure error.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun snapshotGoesBackAsPng() {
        val bm = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        ad(ReplyResult(ArrayList(), r)).onSnapshotReady(bm)
        ad(ReplyResult(ArrayList(), r)).onSnapshotReady(null)
        assertEquals("PNG", String((got[0] as List<*>)[0] as ByteArray, 1, 3))
        assertTrue(bm.isRecycled)
        assertEquals(listOf("Snapshot failure", "Unable to take snapshot", null), got[1])
    }

    /**
     * Kind 2 on a snapshot task returns a j_2 whose fields match the query, the store and the
     * snapshot. Kind 10 copies a task's result or exception onto the completion source and returns
     * null. A TaskCallable target returns its own task whatever the input.
     */
    @Test
    fun thenBuildsSnapshotForwardsOrCalls() {
        val fs = FirebaseFirestore(null, "db", "pk", null, null, null)
        val vs = ViewSnapshot()
        val s = ad(h_2("q", fs), 2).then(Tasks.forResult<Any?>(vs)) as j_2
        assertEquals(listOf("q", fs, vs, fs), listOf(s.a.a, s.a.b, s.b, s.c))
        val ok = TaskCompletionSource<Any?>()
        val bad = TaskCompletionSource<Any?>()
        val x = Exception()
        assertNull(ad(ok, 10).then(Tasks.forResult("r")))
        ad(bad, 10).then(Tasks.forException(x))
        assertEquals(listOf("r", x), listOf(ok.task.result, bad.task.exception))
        val t = Tasks.forResult<Any?>(1)
        assertSame(t, ad(TaskCallable { t }).then(Tasks.forResult(null)))
    }
}
