package app.flow

import kotlinx.coroutines.CoroutineScope

// Coroutine body that only waits for the runner's task.
internal fun TaskRunner.delayedCall(): suspend CoroutineScope.() -> Unit = {
    waitForTask()
}
