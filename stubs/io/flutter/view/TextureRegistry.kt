// Stand-in for the Flutter engine's texture registry (the host, not rebuilt): producers hand out a surface of the size asked.
package io.flutter.view

import android.graphics.SurfaceTexture
import android.view.Surface

class TextureRegistry {
    fun createSurfaceProducer(): SurfaceProducer = object : SurfaceProducer {
        override var callback: SurfaceProducer.Callback? = null
        override var width = 0
        override var height = 0
        private val made by lazy { Surface(SurfaceTexture(0)) }

        override fun setSize(width: Int, height: Int) {
            this.width = width
            this.height = height
        }

        override fun getSurface() = made
    }

    interface SurfaceProducer {
        var callback: Callback?
        val width: Int
        val height: Int
        fun setSize(width: Int, height: Int)
        fun getSurface(): Surface

        interface Callback {
            fun onSurfaceCleanup()
        }
    }
}
