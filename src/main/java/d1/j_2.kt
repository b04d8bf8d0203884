package d1

import f0.g0_2
import f0.p0_2

/** Kind 4: a camera finished releasing; the repository's deinit completes once none is left. */
class j_2(private val kind: Int, private val repository: p0_2, private val camera: g0_2) : Runnable {
    override fun run() {
        synchronized(repository.a) {
            repository.c.remove(camera)
            if (repository.c.isEmpty()) repository.e?.set(null)
        }
    }
}
