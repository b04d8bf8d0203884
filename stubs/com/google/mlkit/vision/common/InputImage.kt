// Stand-in for ML Kit's InputImage: keeps a frame's luminance for the ZXing-backed scanner.
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.graphics.Color
import android.media.Image

class InputImage private constructor(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val luminance: ByteArray,
    @JvmField val rotation: Int,
) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotation: Int): InputImage {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            // Reduces the bitmap to grey at once, (R + 2G + B) / 4 per pixel, whereas ML Kit's
            // InputImage keeps the bitmap itself.
            val luma = ByteArray(pixels.size) { ((Color.red(pixels[it]) + 2 * Color.green(pixels[it]) + Color.blue(pixels[it])) / 4).toByte() }
            return InputImage(bitmap.width, bitmap.height, luma, rotation)
        }

        /** Takes the Y plane of a YUV or Y8 image. */
        @JvmStatic
        fun fromMediaImage(image: Image, rotation: Int): InputImage {
            val plane = image.planes[0]
            val luma = ByteArray(image.width * image.height) {
                plane.buffer.get(it / image.width * plane.rowStride + it % image.width * plane.pixelStride)
            }
            return InputImage(image.width, image.height, luma, rotation)
        }
    }
}
