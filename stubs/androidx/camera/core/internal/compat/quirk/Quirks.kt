// Stand-ins for two CameraX device quirks; load says whether this device has it (the model lists are the stand-in's).
package androidx.camera.core.internal.compat.quirk

import android.os.Build

class ImageCaptureFailedForSpecificCombinationQuirk {
    companion object {
        @JvmStatic fun load() = Build.BRAND.equals("google", true) && Build.MODEL in setOf("Pixel 4a", "Pixel 4a (5G)", "Pixel 5")
    }
}

class PreviewGreenTintQuirk {
    companion object {
        @JvmStatic fun load() = Build.BRAND.equals("motorola", true) && Build.MODEL.equals("moto e20", true)
    }
}
