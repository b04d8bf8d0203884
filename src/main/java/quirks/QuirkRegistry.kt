/*
 * Looks up device quirks. The shared instance is built once, when the class initializes, and holds
 * only the quirks whose load check passed.
 */
package quirks

import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk

/** The quirks this device has; find gives the one of a type, or null. */
class QuirkRegistry(private val quirks: List<Any>) {
    /**
     * Returns the first quirk that is an instance of the type or one of its subtypes, cast to it,
     * or null when none was loaded.
     */
    fun <T> find(type: Class<T>): T? = quirks.firstOrNull(type::isInstance)?.let(type::cast)

    companion object {
        @JvmField val instance = QuirkRegistry(listOfNotNull(
            ImageCaptureFailedForSpecificCombinationQuirk().takeIf { ImageCaptureFailedForSpecificCombinationQuirk.load() },
            PreviewGreenTintQuirk().takeIf { PreviewGreenTintQuirk.load() },
        ))
    }
}
