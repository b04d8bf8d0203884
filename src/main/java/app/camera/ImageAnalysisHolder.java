/*
 * Wraps one ring buffer in a final field, so holders share the same buffer by reference.
 */
package app.camera;

/** Holds the ring buffer of settled frames kept for zero-shutter-lag capture. */
public final class ImageAnalysisHolder {
   public final a1.ImageRingBuffer imageBuffer;

   public ImageAnalysisHolder(a1.ImageRingBuffer imageBuffer) {
      this.imageBuffer = imageBuffer;
   }
}
