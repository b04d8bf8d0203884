package threads

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.Executor

/** The camera's background thread, made on first use, as a handler and as an executor. */
class CameraThreads {
    private val thread by lazy { HandlerThread("CameraThreads").apply { start() } }
    @JvmField val executor = lazy { Executor { handler().post(it) } }

    fun handler() = Handler(thread.looper)
}
