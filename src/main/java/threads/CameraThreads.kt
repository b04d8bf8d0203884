/*
 * Starts a single handler thread lazily; its handler and the executor that posts to it are built
 * on first use and then reused.
 */
package threads

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.Executor

/** The camera's background thread, made on first use, as a handler and as an executor. */
class CameraThreads {
    private val threadHandler by lazy { Handler(HandlerThread("CameraThreads").apply { start() }.looper) }
    /**
     * The executor is held as a Lazy; reading its value also builds the handler thread when that
     * has not happened yet.
     */
    @JvmField val executor = lazy { Executor { threadHandler.post(it) } }

    fun handler() = threadHandler
}
