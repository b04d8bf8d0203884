package q2

import io.flutter.view.TextureRegistry
import z.r1_2

/** Kind 15: when Flutter cleans up the surface, the request ends. */
class k_2(private val kind: Int, private val request: r1_2) : TextureRegistry.SurfaceProducer.Callback {
    override fun onSurfaceCleanup() = request.close()
}
