/*
 * When Flutter's surface producer reports cleanup, closes the surface request tied to it.
 */
package q2

import io.flutter.view.TextureRegistry
import z.SurfaceRequest

/** Kind 15: when Flutter cleans up the surface, the request ends. */
class SurfaceCleanup(private val kind: Int, private val request: SurfaceRequest) : TextureRegistry.SurfaceProducer.Callback {
    override fun onSurfaceCleanup() = request.close()
}
