/*
 * Runs when one camera's release ends. Under the repository lock it drops that camera from the
 * releasing set and completes the deinit once the set is empty.
 */
package d1

import f0.CameraInternal
import f0.CameraRepository

/** Kind 4: a camera finished releasing; the repository's deinit completes once none is left. */
class CameraReleased(private val kind: Int, private val repository: CameraRepository, private val camera: CameraInternal) : Runnable {
    override fun run() {
        synchronized(repository.lock) {
            repository.releasingCameras.remove(camera)
            if (repository.releasingCameras.isEmpty()) repository.deinitCompleter?.set(null)
        }
    }
}
