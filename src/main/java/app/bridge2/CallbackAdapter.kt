/*
 * Routes many unrelated callback interfaces through one adapter object that holds a delegate and
 * an integer kind, both fixed at construction. Each override casts the delegate to the one type it
 * needs. Where one interface serves several uses, the override switches on kind to choose the
 * branch. The uses include camera errors, queueing subtitle samples, building Firestore clients,
 * wiring deferred components, answering platform channel messages, backfilling indexes, App Check
 * tokens, IME content, map snapshots and task continuations. The caller must pair each kind with a
 * delegate of the matching type, or the cast throws ClassCastException when the callback runs.
 */
package app.bridge2

import analytics.AnalyticsProxy

import android.content.ClipData
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.WindowManager
import android.view.inputmethod.InputConnection

import appcheck.AppCheckInterop
import appcheck.TokenListener

import appcore.AppInstance

import authcore.AuthInstance
import authcore.Credential

import authinterop.AuthInterop

import authplugin.AuthHandler
import authplugin.CredentialRegistry
import authplugin.SessionHandler

import breadcrumbs.BreadcrumbHandler
import breadcrumbs.BreadcrumbSource
import breadcrumbs.DisabledBreadcrumbSource

import camera.CameraApi
import camera.ErrorCallback
import camera.ExposureModeResult
import camera.FrameChannelHelper

import channels.EventChannel
import channels.MessageChannel
import channels.Reply

import checktoken.TokenResult

import com.google.android.gms.common.internal.p_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.A_2
import com.google.firebase.storage.StorageRegistrar
import com.google.firebase.storage.w_2
import com.google.firebase.storage.x_2

import compat.ContentInfo
import compat.ViewCompat

import components.ComponentContainer
import components.ComponentFactory
import components.Qualified

import concurrent.TaskCallable

import core.ComponentProvider
import core.DatabaseInfo
import core.StoreClient
import core.ViewSnapshot

import crashnative.NativeComponent
import crashnative.NativeComponentProxy

import deferredauth.AppCheckHolder
import deferredauth.AuthHolder

import errors.NoActivityException

import firestoreutil.AsyncQueue
import firestoreutil.Logger
import firestoreutil.Supplier
import firestoreutil.ValueFunction

import geolocation.ErrorCode
import geolocation.LocationErrorCallback

import heartbeat.HeartBeatConsumer
import heartbeat.HeartBeatController

import inject.Deferred
import inject.Provider

import inputcompat.InputContentInfo

import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executor

import local.IndexBackfiller
import local.LocalDocumentsResult
import local.LocalStore

import mapmodel.MapMarker

import maps.MapHandle
import maps.SdkInitializer

import mapsplugin.InitializerHandler
import mapsplugin.MapsApi
import mapsplugin.ReplyResult
import mapsplugin.SnapshotResult

import mediautil.Consumer
import mediautil.ListenerSet

import model.DocumentKey
import model.FieldIndex
import model.IndexOffset
import model.MutableDocument

import mutation.Overlay
import mutation.PatchMutation

import pigeon.PigeonErrors

import platform.UserAgentPublisher

import player.PlaybackSession
import player.PlayerEvent

import subtitle.SampleCodec
import subtitle.SampleQueue
import subtitle.TimedSample

import textchannel.StringRelay

import unnamed.WakelockStatus

import wakelock.WakelockPlugin

import widget.CompatEditText

/**
 * An instance serves one use only; kind is read only by the methods that switch on it, and every
 * other method ignores it.
 */
class CallbackAdapter(val delegate: Any?, val kind: Int) :
    MapHandle.OnMarkerListener,
    Supplier<Any?>,
    Continuation<Any?, Any?>,
    TokenListener,
    ValueFunction<Any?, Any?>,
    ErrorCallback,
    ComponentFactory<Any?>,
    BreadcrumbSource,
    MessageChannel.MessageHandler<Any?>,
    Deferred.Handler<Any?>,
    LocationErrorCallback,
    A_2.a_2<Any?, Any?>,
    Consumer<Any?>,
    StringRelay.Listener,
    ListenerSet.Event<Any?> {

    override fun onMarkerEvent(marker: MapMarker) {
        delegate as MarkerCallbackOwner
    }

    /**
     * Kind 7 reports an exposure-offset failure to a FrameChannelHelper; every other kind reports
     * an exposure-mode failure to an ExposureModeResult. The incoming message is not passed on.
     */
    override fun onError(message: String?) {
        when (kind) {
            7 -> {
                val error = CameraApi.CameraError("setExposureOffsetFailed", "Could not set exposure offset.", null)
                (delegate as FrameChannelHelper).error(error)
            }
            else -> {
                val error = CameraApi.CameraError("setExposureModeFailed", "Could not set exposure mode.", null)
                (delegate as ExposureModeResult).error(error)
            }
        }
    }

    override fun accept(value: Any?) {
        val sample = value as TimedSample
        val queue = delegate as SampleQueue
        // The payload and duration are packed together, so the queue entry carries the sample's
        // full display span.
        val entry = SampleQueue.Entry(sample.timeUs, SampleCodec.pack(sample.payload, sample.durationUs))
        queue.pending.add(entry)
        // The entry is always kept in the pending list; it is output at once only when no cutoff
        // is set or the sample starts at or after the cutoff or is still showing there.
        val cutoff = queue.cutoffTimeUs
        // -9223372036854775807 marks an unset cutoff time
        if (cutoff == -9223372036854775807L || sample.timeUs >= cutoff || sample.timeUs + sample.durationUs > cutoff) {
            // With a cutoff of 5000, a sample at 4000 lasting 500 ends at 4500 and stays pending
            // only, while one lasting 2000 reaches 6000 and is output now.
            queue.output(entry)
        }
    }

    override fun apply(input: Any?): Any? {
        val firestore = delegate as FirebaseFirestore
        val queue = input as AsyncQueue
        // Reading the settings object j and building the client both happen while holding the lock
        // on firestore.k_2.
        synchronized(firestore.k_2) {
            val config = firestore.j
            val info = DatabaseInfo(firestore.c, firestore.d, config.a, config.b)
            // The component provider is produced by applying firestore.a to the same config that
            // supplied the DatabaseInfo values.
            return StoreClient(firestore.b, info, firestore.e, firestore.f, queue, firestore.l, firestore.a.apply(config) as ComponentProvider)
        }
    }

    override fun onString(value: String?) {
        (delegate as StringRelay).deliver(value)
    }

    /**
     * Runs when a deferred dependency becomes available and stores the provided instance in the
     * delegate's reference. Kind 14 stores a native crash component and logs at debug level, kind
     * 21 stores App Check interop, and any other kind stores auth interop.
     */
    override fun handle(provider: Provider<Any?>) {
        when (kind) {
            14 -> {
                val proxy = delegate as NativeComponentProxy
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                    Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
                }
                val component = provider.get() as NativeComponent
                proxy.reference.set(component)
            }
            21 -> {
                val holder = delegate as AppCheckHolder
                val interop = provider.get() as AppCheckInterop
                holder.reference.set(interop)
            }
            else -> {
                val holder = delegate as AuthHolder
                val interop = provider.get() as AuthInterop
                holder.reference.set(interop)
            }
        }
    }

    override fun registerHandler(handler: BreadcrumbHandler) {
        val proxy = delegate as AnalyticsProxy
        // Locking the proxy means a handler is never recorded against one source while another
        // thread swaps the source.
        synchronized(proxy) {
            // While the source is still the disabled placeholder, the handler is also kept in
            // pendingHandlers. In every case it is passed to the current source.
            if (proxy.source is DisabledBreadcrumbSource) {
                proxy.pendingHandlers.add(handler)
            }
            proxy.source.registerHandler(handler)
        }
    }

    override fun e(listener: Any?, snapshot: Any?) {
        val task = delegate as w_2<*>
        // The delegate task is handed to x_2.c.b before the listener is called with that same
        // task.
        x_2.c.b(task)
        (listener as OnCompleteListener<Any?>).onComplete(task as Task<Any?>)
    }

    override fun create(container: ComponentContainer): Any? {
        return when (kind) {
            // Kind 11 builds a HeartBeatController from the container's Context, the app's
            // persistence key, all registered consumers, a user-agent provider, and the executor
            // picked out by the qualifier in delegate.
            11 -> HeartBeatController(
                container.get(Context::class.java),
                container.get(AppInstance::class.java).persistenceKey(),
                container.setOf(HeartBeatConsumer::class.java),
                container.getProvider(UserAgentPublisher::class.java),
                container.getQualified(delegate as Qualified<*>) as Executor
            )
            else -> StorageRegistrar.a(delegate as StorageRegistrar, container)
        }
    }

    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        when (kind) {
            // Kind 13 reports whether the current activity's window has FLAG_KEEP_SCREEN_ON set.
            13 -> {
                val plugin = delegate as WakelockPlugin
                // Any throwable becomes a wrapped error list, so a reply is sent even when binding
                // is null (the !! throws) or there is no activity.
                val list: List<Any?> = try {
                    val binding = plugin.binding!!
                    val activity = binding.activity ?: throw NoActivityException()
                    val enabled: Boolean? = (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
                    listOf(WakelockStatus(enabled))
                } catch (e: Throwable) {
                    PigeonErrors.wrapError(e)
                }
                reply.reply(list)
            }
            // Kind 19 expects two strings, builds a credential with the second argument first, and
            // files it under a fresh random UUID.
            19 -> {
                val result = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val firstArg = args[0] as String
                val secondArg = args[1] as String
                delegate as AuthHandler
                p_2.i(secondArg)
                p_2.i(firstArg)
                val credential = Credential(secondArg, null, firstArg)
                val id = UUID.randomUUID().toString()
                CredentialRegistry.credentials.put(id, credential)
                // The reply carries only the generated id, so later channel calls can refer to the
                // stored credential.
                result.add(0, id)
                reply.reply(result)
            }
            // Kind 20 looks up the auth instance registered under args[0], configures it with
            // args[1], and replies with a one-element list holding null.
            20 -> {
                val result = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val key = args[0] as String
                val value = args[1] as String
                delegate as SessionHandler
                (AuthHandler.instances.get(key) as AuthInstance).configure(value)
                result.add(0, null)
                reply.reply(result)
            }
            else -> {
                val result = ArrayList<Any?>()
                val args = message as ArrayList<*>
                var renderer = 0
                val requested = args[0] as MapsApi.RendererType?
                val pending = ReplyResult(result, reply)
                val handler = delegate as InitializerHandler
                // Only the first request proceeds. It must come while the handler is not yet
                // initialized and no earlier result is waiting. The pending result is stored
                // statically so it can be completed later.
                if (!handler.initialized && InitializerHandler.pendingResult == null) {
                    InitializerHandler.pendingResult = pending
                    // Renderer code: first enum constant -> 1, second -> 2, otherwise 0
                    if (requested != null) {
                        val ordinal = requested.ordinal
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                renderer = 2
                            }
                        } else {
                            renderer = 1
                        }
                    }
                    // The handler itself is passed to SdkInitializer.initialize as the listener
                    // for the outcome.
                    SdkInitializer.initialize(handler.context, renderer, handler)
                } else {
                    // Any repeated request, whether made while one is pending or after
                    // initialization, gets this error instead.
                    pending.error(
                        MapsApi.MapsError(
                            "Renderer already initialized",
                            "Renderer initialization called multiple times", null
                        )
                    )
                }
            }
        }
    }

    /**
     * Backfills index entries with a document budget of maxDocumentsToProcess and returns how many
     * documents were indexed. Each collection group is visited at most once per call. Example:
     * with a limit of 50, a group updating 30 documents leaves 20, and a second group updating 20
     * ends the loop, so the call returns 50.
     */
    override fun get(): Any? {
        val backfiller = delegate as IndexBackfiller
        val indexSource = backfiller.indexManagerSource
        val indexManager = (indexSource.value as LocalStore).indexManager
        val processed = HashSet<String>()
        val limit = backfiller.maxDocumentsToProcess
        var remaining = limit
        while (remaining > 0) {
            val collectionGroup = indexManager.nextCollectionGroupToUpdate()
            // The loop also stops when the index manager offers a group already handled in this
            // call, since that would repeat work.
            if (collectionGroup == null || processed.contains(collectionGroup)) {
                break
            }
            Logger.debug("IndexBackfiller", "Processing collection: %s", collectionGroup)
            val groupIndexManager = (indexSource.value as LocalStore).indexManager
            val documentsView = (backfiller.documentsSource.value as LocalStore).localDocuments
            // Only remote documents past the group's stored offset are read, capped at the
            // remaining budget.
            val existingOffset = groupIndexManager.getMinOffset(collectionGroup)
            val documents: MutableMap<DocumentKey, MutableDocument> =
                documentsView.remoteDocumentCache.getAll(collectionGroup, existingOffset, remaining)
            val overlays: Map<DocumentKey, Overlay>
            // Overlays are fetched only with budget left after the documents. For example, with 20
            // remaining and 15 documents, at most 5 overlays are read.
            if (remaining - documents.size > 0) {
                val batchId = existingOffset.largestBatchId
                val count = remaining - documents.size
                overlays = documentsView.overlayCache.getOverlays(batchId, count, collectionGroup)
            } else {
                overlays = HashMap()
            }
            var largestBatchId = -1
            for (overlay in overlays.values) {
                // For an overlay on a key not yet loaded, a patch starts from the cached remote
                // document; any other mutation starts from an invalid document.
                if (!documents.containsKey(overlay.mutation().key)) {
                    val key = overlay.mutation().key
                    documents.put(
                        key,
                        if (overlay.mutation() is PatchMutation) documentsView.remoteDocumentCache.get(key)
                        else MutableDocument.newInvalidDocument(key)
                    )
                }
                // Tracks the highest batch id among the overlays; it stays -1 when there are none.
                largestBatchId = Math.max(largestBatchId, overlay.largestBatchId())
            }
            // Overlays are filled in for every loaded key before the views are computed.
            documentsView.populateOverlays(overlays, documents.keys)
            val result = LocalDocumentsResult.of(
                largestBatchId,
                documentsView.computeViews(documents, overlays, Collections.emptySet())
            )
            val changed = result.documents
            groupIndexManager.updateIndexEntries(changed)
            val iterator = changed.iterator()
            // Starting from the stored offset means the new offset never moves before where the
            // last run ended.
            var latestOffset = existingOffset
            while (iterator.hasNext()) {
                val candidate = FieldIndex.Offsets.fromDocument(iterator.next().value)
                if (candidate.compareTo(latestOffset) > 0) {
                    latestOffset = candidate
                }
            }
            val readTime = latestOffset.readTime
            val existingBatchId = existingOffset.largestBatchId
            // For example, a stored batch id of 7 with no overlays (result batch -1) keeps 7.
            val maxBatchId = Math.max(result.batchId, existingBatchId)
            val updatedOffset = IndexOffset(readTime, latestOffset.documentKey, maxBatchId)
            Logger.debug("IndexBackfiller", "Updating offset: %s", updatedOffset)
            groupIndexManager.updateCollectionGroup(collectionGroup, updatedOffset)
            // A group that changes nothing costs no budget, but it is still marked processed so it
            // is not revisited.
            remaining -= changed.size()
            processed.add(collectionGroup)
        }
        return limit - remaining
    }

    /**
     * Forwards the error code's string form and its description to the event sink.
     */
    override fun onLocationError(code: ErrorCode) {
        val codeText = code.toString()
        val description = code.toDescription()
        (delegate as EventChannel.StreamRequestHandler.EventSinkImpl).error(codeText, description, null)
    }

    override fun onTokenChanged(result: TokenResult) {
        val provider = delegate as AppCheckTokenProviderRef
        // A token error is logged only. The token carried by the result is still delivered to the
        // listener whenever one is set.
        synchronized(provider) {
            if (result.error != null) {
                Logger.warn(
                    "FirebaseAppCheckTokenProvider",
                    "Error getting App Check token; using placeholder token instead. Error: " + result.error
                )
            }
            val listener = provider.listener
            if (listener != null) {
                listener.onValue(result.token)
            }
        }
    }

    /**
     * Delivers the delegate's player event to each listener the set passes in.
     */
    override fun invoke(listener: Any?) {
        (listener as PlaybackSession.Listener).onPlayerEvent(delegate as PlayerEvent)
    }

    /**
     * Returns true only when the view consumes all of the committed content; performReceiveContent
     * returns null for that case.
     */
    fun onCommitContent(info: InputContentInfo, flags: Int, bundle: Bundle?): Boolean {
        var extras = bundle
        val sdk = Build.VERSION.SDK_INT
        var handled = false
        // On API 25 and up, when the grant flag is set, read permission is requested first. A
        // failure returns false without delivering anything.
        if (sdk >= Build.VERSION_CODES.N_MR1 && (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                info.impl.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return handled
            }
            val parcelable = info.impl.unwrap() as Parcelable
            if (extras == null) {
                extras = Bundle()
            } else {
                // A copy is made, so adding the content info does not change the caller's bundle.
                extras = Bundle(extras)
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val impl = info.impl
        val clip = ClipData(info.impl.getDescription(), ClipData.Item(impl.contentUri()))
        val builder: ContentInfo.Builder
        // API 31 and up uses the platform builder; older versions fill the compat builder's fields
        // directly.
        if (sdk >= Build.VERSION_CODES.S) {
            builder = ContentInfo.PlatformBuilder(clip, android.view.ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val compatBuilder = ContentInfo.CompatBuilder()
            builder = compatBuilder
            compatBuilder.clip = clip
            compatBuilder.source = android.view.ContentInfo.SOURCE_INPUT_METHOD
        }
        builder.setLinkUri(impl.linkUri())
        builder.setExtras(extras)
        val content = builder.build()
        if (ViewCompat.performReceiveContent(delegate as CompatEditText, content) == null) {
            handled = true
        }
        return handled
    }

    /**
     * A null bitmap is reported as a snapshot failure. Otherwise the bitmap is PNG-encoded,
     * recycled once its bytes are copied, and the bytes are returned.
     */
    fun onSnapshotReady(bitmap: Bitmap?) {
        val result = delegate as SnapshotResult
        if (bitmap == null) {
            result.error(MapsApi.MapsError("Snapshot failure", "Unable to take snapshot", null))
        } else {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val bytes = stream.toByteArray()
            bitmap.recycle()
            result.success(bytes)
        }
    }

    /**
     * Kind 2 pairs the task's ViewSnapshot with a new query built from query.a and the same
     * Firestore. Kind 10 copies the outcome to a TaskCompletionSource. Any other kind ignores the
     * incoming task and returns the task produced by the delegate's call.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            2 -> {
                val query = delegate as com.google.firebase.firestore.h_2
                val firestore = query.b
                return com.google.firebase.firestore.j_2(
                    com.google.firebase.firestore.h_2(query.a, firestore),
                    task.result as ViewSnapshot,
                    firestore
                )
            }
            10 -> {
                val successful = task.isSuccessful
                val source = delegate as TaskCompletionSource<Any?>
                if (successful) {
                    source.setResult(task.result)
                } else {
                    // A failed task is expected to carry an exception; the !! throws if it does
                    // not.
                    source.setException(task.exception!!)
                }
                return null
            }
            else -> return (delegate as TaskCallable).call() as Task<*>
        }
    }
}
