// Stand-in for ML Kit's barcode scanner: hands the decoding on to ZXing; the task's result is the list of decoded values.
package com.google.mlkit.vision.barcode

import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader

class BarcodeScanner {
    @JvmField var closed = false

    fun process(image: InputImage): e4.Task {
        val task = e4.ListenerTask()
        try {
            val source = PlanarYUVLuminanceSource(image.luminance, image.width, image.height, 0, 0, image.width, image.height, false)
            val found = GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(BinaryBitmap(HybridBinarizer(source)))
            // The result is the decoded texts, not ML Kit Barcode objects like the real scanner
            // gives.
            task.setResult(found.map { it.text })
        } catch (e: NotFoundException) {
            task.setResult(emptyList<String>())
        } catch (e: Exception) {
            task.setException(e)
        }
        return task
    }

    fun close() {
        closed = true
    }
}
