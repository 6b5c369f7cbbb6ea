/*
 * Packs many unrelated deferred jobs into one Runnable: the constructor's kind picks a branch in
 * run(), and target and argument are cast to whatever that branch expects. Every branch casts
 * without checking, so a caller that pairs a kind with the wrong object types gets a
 * ClassCastException when the job runs, not when it is built. Many branches finish by completing a
 * TaskCompletionSource or by replying through a channel helper, and they turn caught exceptions
 * into failures of that result. Other branches do a single side effect, such as unregistering a
 * callback or releasing a permit. Kind 16 goes to the private provide(), which publishes a value
 * into a LazyHolder under its lock, and any kind not listed falls through to a StringConsumer.
 */
package app.dispatch

import overlay.OverlayItem
import overlay.OverlayTask

import media.UriLoader

import store.StoreClient

import barcode.ScanHintKey

import local.TargetData
import local.QueryEngine
import local.QueryChange
import local.KeyedDocument

import model.DocumentKey

import checks.Assertions

import events.ChangeEvent

import work.WorkRunnable

import appcheck.AppCheckManager
import appcheck.StoredToken
import appcheck.TokenStorage

import text.Concat

import channels.MessageChannelHelper
import channels.FrameChannelHelper

import values.NumberMessage

import session.SessionManager
import session.SessionTask
import session.SessionListener

import player.AppState

import network.ConnectivityMonitor
import network.StreamHandler

import rpc.RpcCall

import throttle.ThrottledExecutor

import components.LazyHolder

import inject.DeferredValue
import inject.ValueProvider

import executors.WorkerRunnable
import executors.DelegatingFuture

import registry.TaskRegistry

import core.AppPlugin

import config.AppOptions

import reporting.ReportingPlugin
import reporting.ResultMap

import crash.CrashReporter

import compressor.CompressTask

import exif.ExifReader

import formats.FormatRegistry

import debug.DebugConfig

import firestoreplugin.FirestoreMessages
import firestoreplugin.InstanceCache
import firestoreplugin.ResultReply

import errors.ErrorHandler

import scanning.DecodedBarcode

import messaging.MessagingPlugin

import callbacks.ResultCallback

import compat.ActivityPermissions

import notifications.NotificationPlugin
import notifications.NotificationState

import consumers.StringConsumer

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.YuvImage
import android.net.Uri
import android.os.StrictMode
import android.util.Log

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.y_2
import com.journeyapps.barcodescanner.b_2

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

/**
 * kind is read only by run(). target and argument have no fixed roles beyond what each branch
 * casts them to: target is usually the receiver and argument the payload, but kind 23 takes a
 * Context as argument and kind 26 takes its receiver from a static field.
 */
class DispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    /**
     * Publishes the ValueProvider into the LazyHolder once. The NOT_PROVIDED check makes a second
     * call throw IllegalStateException. Under the holder's monitor, the pending handler is taken
     * and cleared and the provider is stored, so the handler and delegate fields change together
     * within that lock.
     */
    private fun provide() {
        val lazyHolder = target as LazyHolder
        val provider = argument as ValueProvider
        check(lazyHolder.delegate == LazyHolder.NOT_PROVIDED) { "provide() can be called only once." }

        val observers: DeferredValue.Handler
        synchronized(lazyHolder) {
            observers = lazyHolder.handler
            // Clearing the field leaves the local copy as the only path to the old observers, so
            // this call is what reaches them.
            lazyHolder.handler = null
            lazyHolder.delegate = provider
        }

        // Runs after the synchronized block ends, so observer code does not execute while holding
        // the holder's monitor.
        observers.handle(provider)
    }

    /**
     * Branches without their own try let exceptions escape run(). Branches that own a
     * TaskCompletionSource or reply channel catch and route failures into it.
     */
    override fun run() {
        when (kind) {
            0 -> (target as FontLoader.Callback).onFontReady(argument as Typeface)

            1 -> {
                val overlayTask = target as OverlayTask
                val overlayItem = argument as OverlayItem
                // The item carries only an index. The entry is found through the task's owner
                // chain and the controller's entries, then marked active.
                val entry = overlayTask.owner.outer.controller.entries.get(overlayItem.index)
                entry.setActive(true)
            }

            2 -> {
                val request = target as UriLoader.Request
                // pending is cleared before handle runs, so the request no longer reads as pending
                // while the Uri is processed.
                request.pending = false
                request.handle(argument as Uri)
            }

            3 -> {
                val jobInfoSchedulerService = target as JobInfoSchedulerService
                // Passing false for the reschedule flag tells JobScheduler the job is complete and
                // should not be retried.
                jobInfoSchedulerService.jobFinished(argument as JobParameters, false)
            }

            4 -> {
                val client = target as StoreClient
                val localStore = client.localStore
                val indexes = argument as ArrayList<*>
                // WorkRunnable kind 6 carries the index list. runTransaction runs it under the
                // label "Configure indexes", so the whole configuration is applied in one
                // persistence transaction.
                val work = WorkRunnable(6, localStore, indexes)
                localStore.persistence.runTransaction("Configure indexes", work)
            }

            5 -> {
                val queryEngine = target as QueryEngine
                queryEngine.dispatcher.dispatch(argument as ChangeEvent)
            }

            // For each query change, this updates the in-memory reference sets. For changes not
            // served from cache, it also records the target's limbo-free snapshot version.
            6 -> {
                val queryEngine = target as QueryEngine
                val changes = argument as ArrayList<QueryChange>
                for (change in changes) {
                    val targetId = change.targetId
                    var keys = change.added
                    val references = queryEngine.references

                    // add references for the added keys
                    var iter: Iterator<*> = keys.iterator()
                    while (iter.hasNext()) {
                        val docKey = iter.next() as DocumentKey
                        val reference = KeyedDocument(docKey, targetId)
                        // The result of insert is assigned back, and byKey and byTarget both
                        // receive the same reference so the two indexes stay in step. The removal
                        // loop below treats both sets the same way.
                        references.byKey = references.byKey.insert(reference)
                        references.byTarget = references.byTarget.insert(reference)
                    }

                    keys = change.removed

                    // removals
                    iter = keys.iterator()
                    while (iter.hasNext()) {
                        val key = iter.next() as DocumentKey
                        // This pass over the removed keys runs before the local references are
                        // dropped in the next loop.
                        queryEngine.persistence.referenceDelegate().removeReference(key)
                    }

                    // drop the references for the removed keys
                    iter = keys.iterator()
                    while (iter.hasNext()) {
                        val key = iter.next() as DocumentKey
                        val reference = KeyedDocument(key, targetId)
                        references.byKey = references.byKey.remove(reference)
                        references.byTarget = references.byTarget.remove(reference)
                    }

                    // Cached changes stop here. Only a change with fromCache false touches the
                    // target record.
                    if (!change.fromCache) {
                        val oldTargets = queryEngine.targets
                        val oldTarget = oldTargets.get(targetId)
                        // Fails with the formatted message when targetId has no entry, before any
                        // field of oldTarget is read.
                        Assertions.require("Can't set limbo-free snapshot version for unknown target: %s", oldTarget != null, targetId)
                        val snapshotVersion = oldTarget.snapshotVersion
                        // The copy passes the old snapshotVersion in both version positions, so
                        // the limbo-free version catches up to the current one. The other fields
                        // are copied unchanged.
                        val newTarget = TargetData(oldTarget.target, oldTarget.targetId, oldTarget.sequenceNumber, oldTarget.purpose, snapshotVersion, snapshotVersion, oldTarget.resumeData, oldTarget.expectedCount)
                        oldTargets.put(targetId, newTarget)
                        // The in-memory map is always updated. The target store is written only
                        // when needsPersisting reports the change as worth saving.
                        if (QueryEngine.needsPersisting(oldTarget, newTarget, null)) {
                            queryEngine.targetStore.update(newTarget)
                        }
                    }
                }
            }

            // Restores a stored token from preferences into the manager's cache. The argument
            // source is then always completed with null, whether or not a token was found.
            7 -> {
                val manager = target as AppCheckManager
                val tag = TokenStorage.logger.tag
                var token: StoredToken? = null

                val typeName = manager.storage.preferences.get().getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val tokenText = manager.storage.preferences.get().getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
                // Both preference values must be present. If either is missing, nothing is parsed
                // and the stored values are left as they are.
                if (typeName != null && tokenText != null) {
                    try {
                        val tokenType = TokenStorage.TokenType.valueOf(typeName)
                        val ordinal = tokenType.ordinal
                        // Ordinal 0 is parsed by parseRaw and ordinal 1 by parseSerialized. Any
                        // other constant only logs and leaves token null.
                        if (ordinal == 0) {
                            token = StoredToken.parseRaw(tokenText)
                        } else if (ordinal == 1) {
                            token = StoredToken.parseSerialized(tokenText)
                        } else {
                            Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null)
                        }
                    } catch (e: IllegalArgumentException) {
                        val msg = Concat.of("Failed to parse TokenType of stored token  with type [", typeName, "] with exception: ").append(e.message).toString()
                        Log.e(tag, msg, null)
                        // An unknown type name makes valueOf throw IllegalArgumentException. Both
                        // keys are then removed, so the same bad entry is not parsed on the next
                        // run.
                        manager.storage.preferences.get().edit().remove("com.google.firebase.appcheck.APP_CHECK_TOKEN").remove("com.google.firebase.appcheck.TOKEN_TYPE").apply()
                    }
                }

                if (token != null) {
                    // When no token was restored, whatever cachedToken already held is kept.
                    manager.cachedToken = token
                }
                (argument as TaskCompletionSource<Any?>).setResult(null)
            }

            8 -> {
                val value = (argument as NumberMessage).value
                val frameChannelHelper = target as FrameChannelHelper
                val results = frameChannelHelper.results
                // The reply list is the helper's results list with the value inserted at index 0.
                // For example, an empty list becomes [value].
                results.add(0, value)
                frameChannelHelper.reply.reply(results)
            }

            9 -> {
                val messageChannelHelper = target as MessageChannelHelper
                val message = argument as String
                val results = messageChannelHelper.results
                // Same reply shape as kind 8, with the String message at index 0 of results.
                results.add(0, message)
                messageChannelHelper.reply.reply(results)
            }

            10 -> {
                target as SessionManager.Callback
                val task = argument as SessionTask
                // The task's execute() runs on whatever thread runs this job.
                task.execute()
            }

            11 -> {
                val sessionListener = target as SessionListener
                val owner = sessionListener.owner
                val exception = argument as Exception
                // Forwards the exception to the outer event listener on this thread.
                owner.outer.eventListener.onError(exception)
            }

            12 -> {
                val sessionListener = target as SessionListener
                val activeAppState = argument as AppState
                // enter and leave the state's monitor before notifying
                synchronized(activeAppState) {
                }
                // pendingState is cleared only after onStateChanged returns, so listener code
                // still sees the previous pending value.
                val owner = sessionListener.owner
                owner.outer.eventListener.onStateChanged(activeAppState)
                owner.outer.pendingState = null
            }

            13 -> {
                val networkCallback = argument as ConnectivityMonitor.Callback
                val monitor = target as ConnectivityMonitor
                // Removes the network callback from the connectivity manager held by the monitor.
                monitor.connectivityManager.unregisterNetworkCallback(networkCallback)
            }

            14 -> {
                // The stream handler processes the request on whatever thread runs this job.
                val request = argument as RpcCall.Request
                (target as StreamHandler).handle(request)
            }

            15 -> {
                val executor = target as ThrottledExecutor
                val run = argument as Runnable
                run.run()
                // The permit is released after the wrapped runnable returns, so it stays held for
                // the whole time the task executes.
                executor.permits.release()
            }

            16 -> {
                provide()
            }

            17 -> {
                val worker = target as WorkerRunnable
                // The worker's priority and, when present, its StrictMode policy are applied to
                // the current thread before the task runs. Neither is restored afterward.
                android.os.Process.setThreadPriority(worker.priority)
                val policy = worker.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                val run = argument as Runnable
                run.run()
            }

            // Only an Exception thrown by the runnable reaches the future, through setException. A
            // normal return does not set a value in this branch.
            18 -> {
                val runnable = target as Runnable
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (argument as DelegatingFuture.Completer).outer.setException(e)
                }
            }

            19 -> {
                val callable = target as Callable<*>
                val future = (argument as DelegatingFuture.Completer).outer
                try {
                    // The call's return value goes to set, and any Exception from call goes to
                    // setException. Exactly one of the two is invoked.
                    val result = callable.call()
                    future.set(result)
                } catch (e: Exception) {
                    future.setException(e)
                }
            }

            20 -> {
                val task = argument as TaskCompletionSource<Any?>
                // pending is read through the class, not the instance, so clear empties a
                // collection shared by every registry.
                val pending = TaskRegistry.pending
                val registry = target as TaskRegistry
                try {
                    // reset runs before clear. An exception from either one fails the task instead
                    // of completing it with null.
                    registry.reset()
                    pending.clear()
                    task.setResult(null)
                } catch (e: Exception) {
                    task.setException(e)
                }
            }

            21 -> {
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                val plugin = target as AppPlugin

                try {
                    val options = AppOptions.fromResource(plugin.context)
                    // A null from fromResource is reported as a failure with an explanatory
                    // message, not as an empty map.
                    if (options == null) {
                        taskCompletionSource.setException(Exception("Failed to load FirebaseOptions from resource. Check that you have defined values.xml correctly."))
                    } else {
                        val map = AppPlugin.optionsToMap(options)
                        taskCompletionSource.setResult(map)
                    }
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }

            22 -> {
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                val plugin = target as ReportingPlugin
                try {
                    val controller = CrashReporter.getInstance().core.controller
                    val task: Task<*>
                    // compareAndSet lets only the first caller on this controller wait on the real
                    // unsent-reports task. Later callers log a warning and resolve to false.
                    if (!controller.checkStarted.compareAndSet(false, true)) {
                        Log.w("FirebaseCrashlytics", "checkForUnsentReports should only be called once per execution.", null)
                        task = Tasks.forResult(false)
                    } else {
                        task = controller.unsentReportsAvailable.task
                    }
                    // Tasks.await blocks until the task finishes and rejects calls made on the
                    // main thread, so this kind must run on a background executor.
                    val unsentReports = Tasks.await(task) as Boolean
                    val map = ResultMap()
                    map.put("unsentReports", unsentReports)
                    taskCompletionSource.setResult(map)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }

            23 -> {
                val context = argument as Context
                val task = target as CompressTask
                // Arguments are positional: 0 source path, 1 width, 2 height, 3 quality, 4
                // destination, 5 extra rotation, 6 auto-rotate flag, 7 format key, 8 keep-EXIF
                // flag, 9 inSampleSize, 10 minimum width. A missing or mistyped entry throws
                // before any reply is sent.
                val arguments = task.call.arguments as List<*>
                val path = arguments[0] as String
                val width = arguments[1] as Int
                val height = arguments[2] as Int
                val quality = arguments[3] as Int
                val dest = arguments[4] as String
                val rotate = arguments[5] as Int
                val autoRotate = arguments[6] as Boolean
                // With auto-rotate on, the rotation is read from the source's EXIF data, and any
                // read error falls back to 0.
                val orientation = if (autoRotate) {
                    val sourceFile = File(path)
                    try {
                        ExifReader(sourceFile.absolutePath).rotationDegrees()
                    } catch (e: Exception) {
                        0
                    }
                } else {
                    0
                }
                val format = arguments[7] as Int
                val keepExif = arguments[8] as Boolean
                val inSampleSize = arguments[9] as Int
                val minWidth = arguments[10] as Int
                // An unregistered format key replies null without opening or creating dest.
                val handler = FormatRegistry.handlers.get(format)
                if (handler == null) {
                    y_2.m("No support format.")
                    task.reply(null)
                } else {
                    // a quarter turn swaps the requested width and height
                    var w = width
                    var h = height
                    // For example, a 1000x800 request on a source with EXIF orientation 90 becomes
                    // w=800 and h=1000.
                    if (orientation == 90 || orientation == 270) {
                        w = height
                        h = width
                    }
                    // The requested rotation is added to the EXIF orientation without reducing
                    // modulo 360. For example, rotate 180 with orientation 270 passes 450 to the
                    // handler.
                    val outputOrientation = rotate + orientation
                    var outputStream: FileOutputStream? = null
                    try {
                        val file = File(dest)
                        // Opening the stream creates or truncates dest before compression begins.
                        outputStream = FileOutputStream(file)
                        handler.compress(context, path, outputStream, w, h, quality, outputOrientation, keepExif, inSampleSize, minWidth)
                        task.reply(dest)
                    } catch (e: Exception) {
                        // The stack trace prints only when DebugConfig.showLog is set. The caller
                        // sees only a null reply either way.
                        if (DebugConfig.showLog) {
                            e.printStackTrace()
                        }
                        task.reply(null)
                    } finally {
                        // Runs whether compression succeeded or failed. It is skipped when the
                        // stream never opened.
                        outputStream?.close()
                    }
                }
            }

            24 -> {
                val appConfig = target as FirestoreMessages.AppConfig
                val resultContainer = argument as ResultReply
                try {
                    // The task from the cached instance's j() is awaited on this thread. Any
                    // failure, including from the await, goes to ErrorHandler with the same reply
                    // container.
                    val firestore = InstanceCache.instanceFor(appConfig)
                    val clientTask = firestore.j()
                    Tasks.await(clientTask)
                    // Eviction happens only after the await returns. If the await throws, the
                    // instance stays cached.
                    InstanceCache.evict(firestore)

                    val resultList = resultContainer.results

                    // A single null inserted at index 0 is the success reply.
                    resultList.add(0, null)
                    resultContainer.reply.reply(resultList)
                } catch (e: Exception) {
                    ErrorHandler.report(resultContainer, e)
                }
            }

            25 -> {
                // Builds the scan-result Intent and sets it as this$0.a's result with RESULT_OK.
                // When this$0.d is true, the frame is first saved as a JPEG in the cache
                // directory. Finally a() on this$0 is called.
                val callback = target as b_2.a
                val saveImage = callback.`this$0`.d
                val scanResult = argument as DecodedBarcode
                var filePath: String? = null
                val captureActivity = callback.`this$0`.a

                if (saveImage) {
                    val source = scanResult.source
                    val frame = source.frame
                    // The crop rectangle spans the whole frame, so compressToJpeg encodes every
                    // pixel.
                    val cropped = Rect(0, 0, frame.width, frame.height)
                    val byteData = frame.data
                    val format = source.imageFormat
                    val width = frame.width
                    val height = frame.height
                    val image = YuvImage(byteData, format, width, height, null)
                    val stream = ByteArrayOutputStream()
                    // The frame is encoded at JPEG quality 90, then decoded with inSampleSize 2,
                    // which halves each dimension. For example, a 1280x720 frame becomes a 640x360
                    // bitmap.
                    image.compressToJpeg(cropped, 90, stream)
                    val capturedBytes = stream.toByteArray()
                    val options = BitmapFactory.Options()
                    options.inSampleSize = 2
                    val raw = BitmapFactory.decodeByteArray(capturedBytes, 0, capturedBytes.size, options)

                    val rotation = source.rotation
                    var rotatedRaw: Bitmap = raw
                    // createBitmap with the rotation matrix turns a 640x360 bitmap into 360x640 at
                    // 90 degrees. A rotation of 0 reuses the decoded bitmap as is.
                    if (rotation != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(rotation.toFloat())
                        rotatedRaw = Bitmap.createBitmap(raw, 0, 0, raw.width, raw.height, matrix, false)
                    }

                    try {
                        val cacheDir = captureActivity.cacheDir
                        val tempFile = File.createTempFile("barcodeimage", ".jpg", cacheDir)
                        val outputStream = FileOutputStream(tempFile)
                        rotatedRaw.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        outputStream.close()

                        filePath = tempFile.getAbsolutePath()
                    } catch (e: java.io.IOException) {
                        Log.w("b", "Unable to create temporary file and store bitmap! $e")
                    }
                }

                val intent = Intent("com.google.zxing.client.android.SCAN")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                intent.putExtra("SCAN_RESULT", scanResult.result.text)
                val resultHolder = scanResult.result
                intent.putExtra("SCAN_RESULT_FORMAT", resultHolder.format.toString())
                val scanResultBytes = resultHolder.rawBytes
                // Text and format are always added. Raw bytes are added only when present and
                // non-empty.
                if (scanResultBytes != null && scanResultBytes.size > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", scanResultBytes)
                }

                val metadataMap = resultHolder.metadata
                if (metadataMap != null) {
                    // Each metadata extra is added only when its key is present. The UPC/EAN
                    // extension is stored via toString and the orientation as an Int.
                    if (metadataMap.containsKey(ScanHintKey.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadataMap.get(ScanHintKey.UPC_EAN_EXTENSION).toString())
                    }
                    val orientationValue = metadataMap.get(ScanHintKey.ORIENTATION) as Number?
                    if (orientationValue != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientationValue.toInt())
                    }
                    val ecLevel = metadataMap.get(ScanHintKey.ERROR_CORRECTION_LEVEL) as String?
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel)
                    }
                    val byteSegments = metadataMap.get(ScanHintKey.BYTE_SEGMENTS) as Iterable<ByteArray>?
                    if (byteSegments != null) {
                        var index = 0
                        // Each byte segment gets its own extra with a zero-based suffix. For
                        // example, two segments give SCAN_RESULT_BYTE_SEGMENTS_0 and
                        // SCAN_RESULT_BYTE_SEGMENTS_1.
                        for (segment in byteSegments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_$index", segment)
                            index++
                        }
                    }
                }

                if (filePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", filePath)
                }
                captureActivity.setResult(Activity.RESULT_OK, intent)
                callback.`this$0`.a()
            }

            26 -> {
                // The receiver comes from the static field r, not from target. target supplies the
                // Intent and argument the latch, both passed to its a().
                val flutterFirebaseMessagingBackgroundService = FlutterFirebaseMessagingBackgroundService.r
                val intent = target as Intent
                val latch = argument as CountDownLatch
                flutterFirebaseMessagingBackgroundService.a(intent, latch)
            }

            27 -> {
                // When POST_NOTIFICATIONS is already granted, result completes at once with
                // authorizationStatus 1. Otherwise the ResultCallback, holding the same map and
                // source, is stored on the handler, and result is not completed in this branch.
                val result = argument as TaskCompletionSource<Any?>
                val plugin = target as MessagingPlugin
                val success = HashMap<String, Any>()
                try {
                    val isGranted = y_2.t.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED
                    if (isGranted) {
                        success.put("authorizationStatus", 1)
                        result.setResult(success)
                    } else {
                        val handler = plugin.permissions
                        val activity = plugin.activity

                        // Proceed to handle permission request
                        val callback = ResultCallback(8, success, result)
                        // A request already in flight, or a missing activity, fails the source
                        // immediately rather than waiting.
                        if (handler.requestInProgress) {
                            result.setException(Exception("A request for permissions is already running, please wait for it to finish before doing another request."))
                        } else {
                            if (activity == null) {
                                result.setException(Exception("Unable to detect current Android Activity."))
                            } else {
                                handler.callback = callback

                                val permissions = ArrayList<String>()
                                permissions.add("android.permission.POST_NOTIFICATIONS")
                                val perms = permissions.toTypedArray()

                                if (handler.requestInProgress == false) {
                                    // 240 is passed as the request code. requestInProgress is set
                                    // right after, so a later call hits the rejection above until
                                    // it is cleared.
                                    ActivityPermissions.requestPermissions(activity, perms, 240)
                                    handler.requestInProgress = true
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    result.setException(e)
                }
            }

            28 -> {
                val plugin = target as NotificationPlugin
                // The static notification state is cleared before the result completes. onReset
                // runs only after the result is delivered, so an exception from it escapes run()
                // without affecting the task.
                NotificationState.clear()
                val result = argument as TaskCompletionSource<Any?>
                result.setResult(null)
                plugin.onReset()
            }

            else -> {
                // Every unlisted kind, including negative values and values above 28, treats
                // target as a StringConsumer and argument as the String to accept.
                val consumer = target as StringConsumer
                consumer.accept(argument as String)
            }
        }
    }
}
