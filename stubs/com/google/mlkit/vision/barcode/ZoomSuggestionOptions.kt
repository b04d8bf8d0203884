// Stand-in for ML Kit's ZoomSuggestionOptions: only the zoom callback it declares.
package com.google.mlkit.vision.barcode

class ZoomSuggestionOptions {
    fun interface ZoomCallback {
        fun setZoom(zoomRatio: Float): Boolean
    }
}
