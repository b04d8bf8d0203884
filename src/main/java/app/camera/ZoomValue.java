/*
 * Holds a zoom ratio with its minimum and maximum, compared and hashed as a value over all three
 * floats.
 */
package app.camera;

public final class ZoomValue {
   public final float zoomRatio;
   public final float minZoomRatio;
   public final float maxZoomRatio;
   public Float boxedZoom;

   public ZoomValue(float zoomRatio, float minZoomRatio, float maxZoomRatio) {
      this.zoomRatio = zoomRatio;
      this.minZoomRatio = minZoomRatio;
      this.maxZoomRatio = maxZoomRatio;
   }

   public final float getZoomRatio() {
      return this.zoomRatio;
   }

   /**
    * Float.compare makes NaN equal to NaN and tells 0.0f from -0.0f, so two values equal under ==
    * can still differ here.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof ZoomValue)) {
         return false;
      } else {
         ZoomValue other = (ZoomValue)o;
         if (Float.compare(this.zoomRatio, other.zoomRatio) != 0) {
            return false;
         } else if (Float.compare(this.minZoomRatio, other.minZoomRatio) != 0) {
            return false;
         } else {
            return Float.compare(this.maxZoomRatio, other.maxZoomRatio) == 0;
         }
      }
   }

   /**
    * Float.hashCode follows the same rules as Float.compare, so values that are equal here always
    * hash alike.
    */
   public int hashCode() {
      int hash = Float.hashCode(this.zoomRatio) * 31;
      hash = (hash + Float.hashCode(this.minZoomRatio)) * 31;
      return hash + Float.hashCode(this.maxZoomRatio);
   }

   public String toString() {
      return "ZoomValue(zoomRatio=" + this.zoomRatio + ", minZoomRatio=" + this.minZoomRatio + ", maxZoomRatio=" + this.maxZoomRatio + ")";
   }
}
