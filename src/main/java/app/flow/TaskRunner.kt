/*
 * Wraps a job so that callers can suspend until it ends without holding the job themselves.
 */
package app.flow

import kotlinx.coroutines.Job

/** Runs a task as a job; waitForTask suspends until it has ended. */
class TaskRunner(@JvmField val task: Job) {
    suspend fun waitForTask() = task.join()
}
