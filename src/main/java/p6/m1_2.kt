package p6

import g6.l_2
import kotlinx.coroutines.Job

/** A job; h's handler gets the cause it ended with. */
class m1_2(@JvmField val job: Job) {
    fun h(handler: l_2) {
        job.invokeOnCompletion { handler.g(it) }
    }
}
