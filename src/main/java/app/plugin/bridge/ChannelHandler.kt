/*
 * Multiplexes many unrelated bridge and plugin roles through one class, selected by the integer
 * kind and two untyped slots, primary and secondary, whose meaning depends on that kind. Each
 * constructor fixes kind and fills the slots. Each method then casts the slots to the types its
 * role expects, so calling a method on a handler built for another kind fails with a
 * ClassCastException. The roles cover flow operators, an event channel listener, surface processor
 * callbacks, secure storage reads, a share channel, package filtering, transport backend lookup,
 * glyph checks, capture session fan-out and camera opening.
 */
package app.plugin.bridge

import actions.CompletionAction
import actions.EmitAction
import actions.StartAction
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.BaseBundle
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.util.SparseIntArray
import android.view.KeyEvent
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.lifecycle.PostedTask
import callbacks.CallbackList
import cameras.CameraController
import cameras.CameraObserver
import cameras.CameraTrace
import channels.CallHandler
import channels.EventEmitter
import channels.EventStream
import channels.Messenger
import channels.StreamListener
import collections.EmptyItems
import collections.Lists
import collections.NoElements
import collections.NoEntries
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.igfact.pos.MainActivity
import com.it_nomads.fluttersecurestorage.ciphers.StorageCipher
import common.CameraLogger
import common.ScannerState
import common.StateHolders
import common.SurfaceTargets
import config.GlyphConfig
import coroutines.Coroutines
import coroutines.ParentJob
import defaults.FallbackSource
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import dispatch.BaseContext
import dualprocessing.DualSurfaceRenderer
import emoji.GlyphChecker
import emoji.GlyphEntry
import emoji.GlyphSpan
import flowinternal.AbortSignal
import flowinternal.CheckedSink
import flowops.AccumulatingSink
import flows.DataSink
import flows.DataSource
import flows.FailingSink
import flows.FlowSupport
import flows.ForwardingSink
import futures.ResultCallback
import holders.RendererHolder
import inject.InstanceHolder
import inject.InstanceSource
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.regex.Matcher
import kotlin.coroutines.coroutineContext
import lists.ItemList
import locks.LockState
import persistence.ContextStore
import plugin.CallResult
import plugin.UpstreamFlow
import processing.OutputSpec
import processing.OutputSurface
import processing.SurfaceRenderer
import quirks.QuirkRegistry
import refs.ObjectHolder
import runnables.TaskRunnable
import session.CaptureSession
import session.SessionState
import share.ShareState
import sources.GlyphRepository
import sources.SourceOptions
import startup.NativeLoader
import storage.FailureListener
import storage.StorageCallback
import storage.StorageConfig
import storage.StorageRunner
import stores.ValueStore
import suppliers.ManagerSupplier
import tasks.ErrorBlock
import tasks.ResultBlock
import tasks.TaskBlock
import tasks.TaskFlow
import threads.CameraThreads
import ui.EmojiEditText
import ui.ShareLauncher
import util.ChannelCall
import util.Failures
import util.NodeHolder
import watcher.SpanTextWatcher
import watcher.WatcherEditableFactory

/**
 * Every role shares these three fields, so the kind value must stay in step with whatever the
 * constructor put into primary and secondary.
 */
class ChannelHandler : ResultCallback, FailureListener, DataSource, CallHandler, StreamListener, InstanceSource {
    /**
     * Selects which branch of collectInto, onEvent and onError runs. Kind 6 and kind 7 also choose
     * the log tag in onError.
     */
    @JvmField val kind: Int
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null

    /**
     * Fills the slots for the kinds that need no outside input. Any kind not matched below, for
     * example 3, falls through to the quirk lookup.
     */
    constructor(kind: Int) {
        this.kind = kind
        // Primary configuration based on type
        when (kind) {
            1 -> {
                primary = SparseIntArray()
                secondary = FallbackSource.DEFAULT
            }
            4 -> {
                primary = CaptureSession()
                secondary = StateHolders.create(EmptyItems.INSTANCE)
            }
            5 -> {
                val sessionState = SessionState()
                sessionState.state = StateHolders.create(EmptyItems.INSTANCE)
                primary = sessionState
                // Kind 5 pairs its session state with a nested kind 4 handler, which gets its own
                // fresh CaptureSession and empty state holder.
                secondary = ChannelHandler(4) // Recursively wrap
            }
            11 -> {
                primary = NoEntries.INSTANCE
                secondary = NoElements.INSTANCE
            }
            22 -> {
                primary = null
                secondary = null
            }
            else -> {
                // Both quirk lookups go through the same registry instance. The results are kept
                // as returned, so either slot may end up null.
                val repo = QuirkRegistry.instance // Get the repository instance
                primary = repo.find(ImageCaptureFailedForSpecificCombinationQuirk::class.java)
                secondary = repo.find(PreviewGreenTintQuirk::class.java)
            }
        }
    }

    /**
     * The parameter order is secondary first, then primary. Callers must match it, or the casts in
     * the methods will hit the wrong slot.
     */
    constructor(secondary: Any?, primary: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * Builds kind 29. NativeLoader.ensureLoaded runs inside the constructor, so it has been called
     * before any code gets this handler. createDefault uses this constructor.
     */
    constructor(options: SourceOptions) {
        kind = 29
        primary = options
        secondary = ScannerState()
        NativeLoader.ensureLoaded()
    }

    constructor(launcher: ShareLauncher, state: ShareState) {
        kind = 23
        primary = launcher
        secondary = state
    }

    /**
     * Kind 24 registers itself on the scanner event channel. primary stays null until onListen
     * supplies an emitter, and onCancel sets it back to null.
     */
    constructor(messenger: Messenger) {
        kind = 24
        val stream = EventStream(messenger, "dev.steenbakker.mobile_scanner/scanner/event", 0)
        secondary = stream
        stream.setListener(this)
    }

    constructor(matcher: Matcher, input: String) {
        kind = 2
        primary = matcher
        secondary = null
    }

    /**
     * Kind 8 keeps a fixed list of package names in secondary. filterInstalledPackages later
     * checks each one against the activity's package manager.
     */
    constructor(activity: MainActivity) {
        kind = 8
        primary = activity
        secondary = Lists.of(arrayOf("com.whatsapp", "com.whatsapp.w4b"))
    }

    /**
     * Kind 10 opens two private preference files. One is specific to storageName and the other is
     * shared; readPreference checks them in that order.
     */
    constructor(context: Context, storageName: String) {
        kind = 10
        val storageConfigName = "FlutterSecureStorageConfiguration:" + storageName
        primary = context.getSharedPreferences(storageConfigName, Context.MODE_PRIVATE)
        secondary = context.getSharedPreferences("FlutterSecureStorageConfiguration", Context.MODE_PRIVATE)
    }

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * For kind 27, a null secondary means the backend name map has not been read yet.
     * getBackendFactory fills it on first use.
     */
    constructor(context: Context) {
        kind = 27
        secondary = null
        primary = context
    }

    constructor(controller: CameraController, observer: CameraObserver) {
        kind = 20
        primary = controller
        secondary = observer
    }

    /**
     * Kind 16 keeps a source and a suspending transform. collectInto feeds each element to the
     * transform through an accumulating sink.
     */
    constructor(source: DataSource, transform: suspend (Any?) -> Any?) {
        kind = 16
        primary = source
        secondary = transform
    }

    /**
     * Kind 19 holds the camera manager supplier and the threads that openCamera uses to pick an
     * executor or a handler.
     */
    constructor(managerSupplier: ManagerSupplier, threads: CameraThreads) {
        kind = 19
        primary = managerSupplier
        secondary = threads
    }

    constructor(repository: GlyphRepository, config: GlyphConfig, checker: GlyphChecker) {
        kind = 12
        primary = repository
        secondary = checker
    }

    /**
     * Kind 26 starts with an empty base context in secondary.
     */
    constructor(parent: ParentJob) {
        kind = 26
        primary = parent
        secondary = BaseContext.EMPTY
    }

    /**
     * Kind 21 attaches a span watcher to the edit text. It also installs one process-wide editable
     * factory, created lazily.
     */
    constructor(editText: EmojiEditText) {
        kind = 21
        primary = editText
        val watcher = SpanTextWatcher(editText)
        secondary = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked locking: the outer check skips the lock once the factory exists, and the
        // inner check stops two threads from each creating one.
        if (WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.lock) {
                if (WatcherEditableFactory.instance == null) {
                    val factory = WatcherEditableFactory()
                    try {
                        // The DynamicLayout ChangeWatcher class is looked up reflectively without
                        // initializing it. If the lookup fails, the factory is still installed,
                        // just without watcherClass set.
                        WatcherEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            WatcherEditableFactory::class.java.classLoader
                        )
                    } catch (e1: Throwable) {
                        // Left unset when the class cannot be loaded
                    }
                    WatcherEditableFactory.instance = factory
                }
            }
        }
        editText.setEditableFactory(WatcherEditableFactory.instance)
    }

    /**
     * Kinds 13 to 17 each wrap an upstream source with a different operator. Any other kind
     * collects a TaskFlow through a ForwardingSink that uses secondary as a TaskBlock.
     */
    override suspend fun collectInto(sink: DataSink) {
        when (kind) {
            // Completion step: if upstream throws, the action runs with a FailingSink and the
            // cause, and then the error is rethrown. On normal completion the action runs with a
            // null cause.
            13 -> {
                val action = secondary as CompletionAction
                try {
                    (primary as UpstreamFlow).collectInto(sink)
                } catch (e1: Throwable) {
                    FlowSupport.runCompletion(FailingSink(e1), action, e1)
                    throw e1
                }
                // The CheckedSink is released in finally, so the wrapper is cleaned up even if the
                // completion action throws.
                val checked = CheckedSink(sink, coroutineContext)
                try {
                    action.onComplete(checked, null)
                } finally {
                    checked.release()
                }
            }
            // Start step: the StartAction emits through its own checked sink, and that sink is
            // released before the upstream source is collected into the real sink.
            14 -> {
                val checked = CheckedSink(sink, coroutineContext)
                try {
                    (primary as StartAction).onStart(checked)
                } finally {
                    checked.release()
                }
                (secondary as DataSource).collectInto(sink)
            }
            // Catch step: collectCatching returns the upstream failure instead of throwing it. The
            // ErrorBlock runs only when that result is non-null.
            15 -> {
                val error = FlowSupport.collectCatching(primary as ChannelHandler, sink)
                if (error != null) {
                    (secondary as ErrorBlock).handle(sink, error)
                }
            }
            16 -> {
                // A fresh ObjectHolder is made on each collection, so accumulated state is never
                // shared between two collectors of the same handler.
                val holder = ObjectHolder()
                (primary as DataSource).collectInto(
                    AccumulatingSink(holder, sink, secondary as suspend (Any?) -> Any?)
                )
            }
            17 -> {
                val upstream = primary as ChannelHandler
                // The ForwardingSink's identity is the marker for aborts raised by this operator.
                val forwarding = ForwardingSink(0, secondary as EmitAction, sink)
                try {
                    upstream.collectInto(forwarding)
                } catch (signal: AbortSignal) {
                    // Only an abort raised by this collector ends the flow quietly
                    if (signal.owner !== forwarding) {
                        throw signal
                    }
                    // Even after a quiet abort, a cancelled coroutine still throws here instead of
                    // returning normally.
                    Coroutines.checkActive(coroutineContext)
                }
            }
            else -> {
                (primary as TaskFlow).collectInto(ForwardingSink(sink, secondary as TaskBlock))
            }
        }
    }

    /**
     * Stream listener callbacks for kind 24: primary holds the current emitter between listen and
     * cancel.
     */
    override fun onListen(sink: EventEmitter) {
        primary = sink
    }

    override fun onCancel() {
        primary = null
    }

    override fun onEvent(event: Any?) {
        when (kind) {
            6 -> { // Surface processor output
                val output = event as OutputSurface
                val holder = secondary as NodeHolder
                val renderer = holder.node as SurfaceRenderer
                // If the renderer was already released, the output surface is closed right away.
                // Otherwise it would never reach a renderer that could close it.
                if (renderer.released.get()) {
                    output.close()
                } else {
                    // The render task and a second task bound to the same output are both passed
                    // to the renderer's execute call.
                    val task = TaskRunnable(12, renderer, output)
                    renderer.execute(task, PostedTask(5, output))
                }
            }
            7 -> { // Dual surface processor output
                val output = event as OutputSurface
                val holder = secondary as RendererHolder
                val renderer = holder.renderer as DualSurfaceRenderer
                if (renderer.released.get()) {
                    output.close()
                } else {
                    val task = TaskRunnable(16, renderer, output)
                    renderer.execute(task, PostedTask(5, output))
                }
            }
            else -> { // Secure storage readAll, retried once after recovery
                // Fallback branch: the secure storage readAll for the given cipher, reported to
                // the StorageCallback held in primary.
                val cipher = event as StorageCipher
                val runner = secondary as StorageRunner
                val callback = primary as StorageCallback
                try {
                    callback.success(StorageRunner.readAll(runner, cipher))
                } catch (e1: Exception) {
                    // handleFailure decides whether a retry is worth trying. There is at most one
                    // retry: a second failure goes to onFailure, and there is no third attempt.
                    if (StorageRunner.handleFailure(runner, "readAll", null, e1)) {
                        try {
                            callback.success(StorageRunner.readAll(runner, cipher))
                        } catch (e2: Exception) {
                            callback.onFailure(e2)
                        }
                    } else {
                        callback.onFailure(e1)
                    }
                }
            }
        }
    }

    override fun onError(th: Throwable) {
        // The error handler reads the target from primary as an OutputSpec, whichever kind it is.
        // Kind 6 logs under the SurfaceProcessorNode tag and every other kind under
        // DualSurfaceProcessorNode.
        val downstreamTargets = (primary as OutputSpec).target
        if (kind == 6) {
            // Only target 2 failing with a cancellation is logged at debug level, because the
            // message treats it as an expected VideoCapture case. Every other failure is logged as
            // a warning with the throwable.
            if (downstreamTargets == 2 && th is CancellationException) {
                CameraLogger.debug("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
            } else {
                CameraLogger.warn("SurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + SurfaceTargets.nameOf(downstreamTargets), th)
            }
        } else {
            if (downstreamTargets == 2 && th is CancellationException) {
                CameraLogger.debug("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
            } else {
                CameraLogger.warn("DualSurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + SurfaceTargets.nameOf(downstreamTargets), th)
            }
        }
    }

    override fun onFailure(e: Exception) {
        (primary as StorageCallback).onFailure(e)
    }

    /**
     * Any call whose arguments are not a Map is rejected as an illegal argument before the share
     * state is touched.
     */
    override fun onCall(call: ChannelCall, result: CallResult) {
        val arguments = call.arguments
        if (arguments is Map<*, *>) {
            val shareState = secondary as ShareState
            val pending = shareState.pending
            // If a share was pending, the flag is cleared and the new result replaces the old
            // callback with no reply. Otherwise the previous callback, if any, is completed with
            // the unavailable code before being replaced. For example, two calls with no pending
            // flag give the first one that code.
            if (pending.compareAndSet(true, false)) {
                SharePlusPendingIntent.result = ""
                pending.set(false)
                shareState.callback = result
            } else {
                val previous = shareState.callback
                previous?.complete("dev.fluttercommunity.plus/share/unavailable")
                SharePlusPendingIntent.result = ""
                pending.set(false)
                shareState.callback = result
            }
            // Every Map call replaces the stored callback, but only the share method launches the
            // share work. Any other method name gets notImplemented.
            if (call.method == "share") {
                val launcher = primary as ShareLauncher
                val onDone = ResultBlock(7, this, result)
                // onDone is a ResultBlock that ties this handler to the caller's result. It is
                // passed, with the arguments, into the TaskBlock that the launcher's scope runs.
                Coroutines.start(launcher.scope, null, TaskBlock(launcher, onDone, arguments, null, 15), 3)
                return
            }
            result.notImplemented()
            return
        }
        Failures.illegalArgument("Map arguments expected")
    }

    /**
     * getPackageInfo throws for a package that is not installed, and any exception skips that
     * name. For example, with only the first name installed, the result holds just that one.
     */
    fun filterInstalledPackages(): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        for (item in secondary as List<*>) {
            val packageName = item as String
            try {
                (primary as Activity).packageManager.getPackageInfo(packageName, 0)
            } catch (e: Exception) {
                continue
            }
            result.add(item)
        }
        return result
    }

    fun getBackendFactory(name: String): CctBackendFactory? {
        // The backend map is built once. Later calls reuse secondary, even when the first read
        // produced an empty map.
        if (secondary == null) {
            val context = primary as Context
            var metadata: BaseBundle? = null
            try {
                val packageManager: PackageManager? = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                } else {
                    val componentName =
                        ComponentName(context, TransportBackendDiscovery::class.java)
                    val serviceInfo: ServiceInfo? =
                        packageManager.getServiceInfo(
                            componentName,
                            PackageManager.GET_META_DATA
                        )
                    if (serviceInfo == null) {
                        Log.w(
                            "BackendRegistry",
                            "TransportBackendDiscovery has no service info."
                        )
                    } else {
                        metadata = serviceInfo.metaData
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
            }
            if (metadata == null) {
                Log.w(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends."
                )
                // Caching an empty map means a missing service entry or missing metadata is logged
                // only on the first lookup. After that, every name resolves to null.
                secondary = Collections.emptyMap<String, String>()
            } else {
                val map = HashMap<String, String>()
                for (key in metadata.keySet()) {
                    val value = metadata[key]
                    // Only String values under keys starting with the eight-character prefix
                    // backend: count. For example, key backend:a.B with value "x, y" maps both x
                    // and y to class a.B, and blank parts are dropped.
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            val trim = part.trim()
                            if (trim.isNotEmpty()) {
                                map[trim] = key.substring(8)
                            }
                        }
                    }
                }
                secondary = map
            }
        }
        // An unknown name returns null without trying any reflection.
        val className = (secondary as Map<*, *>)[name] as String?
        if (className == null) {
            return null
        }
        // The class must extend CctBackendFactory and have a no-argument constructor. Every
        // reflective failure listed below is logged and turned into a null result.
        try {
            return Class.forName(className)
                .asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor()
                .newInstance()
        } catch (e2: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e2)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e4: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e4)
        } catch (e5: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e5)
        } catch (e6: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e6)
        }
        return null
    }

    /**
     * The list is created lazily around this handler and then reused on every later call.
     */
    fun getItems(): List<Any?> {
        if (secondary == null) {
            secondary = ItemList(this)
        }
        return secondary as List<Any?>
    }

    /**
     * The first preference file wins. The second is read only when the first has no value for the
     * key, and the result is null if neither has one.
     */
    fun readPreference(key: String): String? {
        val value = (primary as SharedPreferences).getString(key, null)
        if (value != null) {
            return value
        }
        return (secondary as SharedPreferences).getString(key, null)
    }

    /**
     * glyphState caches the answer in the entry: 0 means not yet checked, 1 means no glyph and 2
     * means a glyph exists. So the paint check runs at most once per entry while the state is 0.
     */
    fun hasGlyphFor(charSequence: CharSequence, start: Int, end: Int, entry: GlyphEntry): Boolean {
        if (entry.glyphState == 0) {
            val checker = secondary as GlyphChecker
            val reader = entry.metadata()
            val offset = reader.offsetOf(8)
            if (offset != 0) {
                reader.buffer.getShort(offset + reader.position)
            }
            // A StringBuilder is kept per thread and cleared before each use, so concurrent
            // callers never share one buffer.
            val threadLocal = GlyphChecker.builders
            if (threadLocal.get() == null) {
                threadLocal.set(StringBuilder())
            }
            val sb = threadLocal.get() as StringBuilder
            sb.setLength(0)
            // The copied text runs from start inclusive to end exclusive. For example, start 3 and
            // end 5 copy two chars.
            for (index in start until end) {
                sb.append(charSequence[index])
            }
            entry.glyphState = if (checker.paint.hasGlyph(sb.toString())) 2 else 1
        }
        return entry.glyphState == 2
    }

    /**
     * A new ContextStore is built on each call, from the held context and the current value in the
     * store.
     */
    override fun get(): Any {
        val context = (primary as InstanceHolder).instance as Context
        val value = (secondary as ValueStore).get()
        return ContextStore(context, value as StorageConfig)
    }

    /**
     * Each registered state callback gets the same CaptureSession from primary, in list order.
     */
    fun notifyClosed(id: String) {
        val callbacks = secondary as CallbackList
        for (callback in callbacks.items as List<CameraCaptureSession.StateCallback>) {
            callback.onClosed(primary as CaptureSession)
        }
    }

    fun notifyConfigureFailed(id: String) {
        val callbacks = secondary as CallbackList
        for (callback in callbacks.items as List<CameraCaptureSession.StateCallback>) {
            callback.onConfigureFailed(primary as CaptureSession)
        }
    }

    fun notifyConfigured(id: String) {
        val callbacks = secondary as CallbackList
        for (callback in callbacks.items as List<CameraCaptureSession.StateCallback>) {
            callback.onConfigured(primary as CaptureSession)
        }
    }

    /**
     * Releases the lock by clearing both the flag and the owner, then drops the uuid's entry from
     * the store.
     */
    fun reset(uuid: String) {
        val lockState = primary as LockState
        lockState.locked = false
        lockState.owner = null
        (secondary as ValueStore).remove(uuid)
    }

    /**
     * The trace section is ended in finally, so it stays balanced even when openCamera throws
     * CameraAccessException.
     */
    @Throws(CameraAccessException::class)
    fun openCamera(cameraId: String, callback: CameraDevice.StateCallback) {
        val cameraThreads = secondary as CameraThreads
        val cameraManager = (primary as ManagerSupplier).get() as CameraManager
        val trace = CameraTrace.label(cameraId) + "#openCamera"
        try {
            Trace.beginSection(trace)
            // From Android P the executor overload is used. Older versions fall back to the
            // handler-based overload on the camera threads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val executor = cameraThreads.executor.value
                cameraManager.openCamera(cameraId, executor, callback)
            } else {
                cameraManager.openCamera(cameraId, callback, cameraThreads.handler())
            }
        } finally {
            Trace.endSection()
        }
    }

    /**
     * The map is delivered on the main thread, whichever thread calls this.
     */
    fun postEvent(map: Map<*, *>) {
        Handler(Looper.getMainLooper()).post(TaskRunnable(24, this, map))
    }

    companion object {
        // Deletes a whole glyph span when the cursor touches or sits inside it
        @JvmStatic
        fun handleDeleteKey(editable: Editable, event: KeyEvent, forwardDelete: Boolean): Boolean {
            // Only an unmodified key with a collapsed cursor qualifies. A selection or a modifier
            // leaves the delete to the default handling.
            if (KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                val selectionStart = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    val spans = editable.getSpans(selectionStart, selectionEnd, GlyphSpan::class.java)
                    if (spans != null && spans.isNotEmpty()) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            // For a span covering 3 to 5, backspace at 5, forward delete at 3, or
                            // a cursor at 4 removes all of 3 to 5. The first matching span wins
                            // and the key is consumed.
                            if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                                || selectionStart > spanStart && selectionStart < spanEnd) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun createDefault(): ChannelHandler {
            // Builds the kind 29 handler from default SourceOptions, through the same constructor
            // that calls the native loader.
            return ChannelHandler(SourceOptions())
        }
    }
}
