/*
 * Holds one immutable set of camera feature choices: mode, bit depth, video capture, stabilization
 * mode, HDR and high-speed flags, feature-combo flags, a target fps range and whether that range
 * is strict. Equality and hashing cover all ten fields, so two instances with the same choices
 * match. copyWith derives a variant from an existing instance, replacing only the feature-combo
 * query flag and, depending on a mask bit, the fps range.
 */
package app.camera;

import android.util.Range;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureSettings {
   public final int cameraMode;
   public final int requiredMaxBitDepth;
   public final boolean hasVideoCapture;
   public final h0.StabilizationMode videoStabilization;
   public final boolean isUltraHdrOn;
   public final boolean isHighSpeedOn;
   public final boolean isFeatureComboInvocation;
   public final boolean requiresFeatureComboQuery;
   /**
    * Never null after construction, because the constructor checks it, and hashCode relies on
    * that.
    */
   public final Range targetFpsRange;
   public final boolean isStrictFpsRequired;

   public FeatureSettings(int cameraMode, int requiredMaxBitDepth, boolean hasVideoCapture, h0.StabilizationMode videoStabilization, boolean isUltraHdrOn, boolean isHighSpeedOn, boolean isFeatureComboInvocation, boolean requiresFeatureComboQuery, Range targetFpsRange, boolean isStrictFpsRequired) {
      // getClass() works as a null check here: a null stabilization mode or fps range throws
      // NullPointerException before any field is set.
      videoStabilization.getClass();
      targetFpsRange.getClass();
      this.cameraMode = cameraMode;
      this.requiredMaxBitDepth = requiredMaxBitDepth;
      this.hasVideoCapture = hasVideoCapture;
      this.videoStabilization = videoStabilization;
      this.isUltraHdrOn = isUltraHdrOn;
      this.isHighSpeedOn = isHighSpeedOn;
      this.isFeatureComboInvocation = isFeatureComboInvocation;
      this.requiresFeatureComboQuery = requiresFeatureComboQuery;
      this.targetFpsRange = targetFpsRange;
      this.isStrictFpsRequired = isStrictFpsRequired;
   }

   /**
    * Every field except requiresFeatureComboQuery and targetFpsRange is copied from source,
    * requiresQuery always replaces the query flag, and bit 0x100 is the only part of fieldMask
    * read. For example, fieldMask 256 keeps source's range and ignores range, while fieldMask 0 or
    * 512 takes range, which must then be non-null.
    */
   public static FeatureSettings copyWith(FeatureSettings source, boolean requiresQuery, Range range, int fieldMask) {
      int cameraMode = source.cameraMode;
      int requiredMaxBitDepth = source.requiredMaxBitDepth;
      boolean hasVideoCapture = source.hasVideoCapture;
      h0.StabilizationMode videoStabilization = source.videoStabilization;
      boolean isUltraHdrOn = source.isUltraHdrOn;
      boolean isHighSpeedOn = source.isHighSpeedOn;
      boolean isFeatureComboInvocation = source.isFeatureComboInvocation;
      // bit 0x100 of the mask keeps the source's fps range instead of the given one
      Range resolvedFpsRange = (fieldMask & 256) != 0 ? source.targetFpsRange : range;
      boolean isStrictFpsRequired = source.isStrictFpsRequired;
      videoStabilization.getClass();
      // Throws NullPointerException when the chosen range is null, for example a null range passed
      // with bit 0x100 clear.
      resolvedFpsRange.getClass();
      return new FeatureSettings(cameraMode, requiredMaxBitDepth, hasVideoCapture, videoStabilization, isUltraHdrOn, isHighSpeedOn, isFeatureComboInvocation, requiresQuery, resolvedFpsRange, isStrictFpsRequired);
   }

   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof FeatureSettings) {
            FeatureSettings other = (FeatureSettings)o;
            // videoStabilization is compared by reference, while targetFpsRange goes through
            // Intrinsics.areEqual. Any field added to equals must also be added to hashCode.
            if (this.cameraMode == other.cameraMode && this.requiredMaxBitDepth == other.requiredMaxBitDepth && this.hasVideoCapture == other.hasVideoCapture && this.videoStabilization == other.videoStabilization && this.isUltraHdrOn == other.isUltraHdrOn && this.isHighSpeedOn == other.isHighSpeedOn && this.isFeatureComboInvocation == other.isFeatureComboInvocation && this.requiresFeatureComboQuery == other.requiresFeatureComboQuery && Intrinsics.areEqual(this.targetFpsRange, other.targetFpsRange) && this.isStrictFpsRequired == other.isStrictFpsRequired) {
               return true;
            }

            return false;
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Folds the ten fields in equals order with multiplier 31. videoStabilization and
    * targetFpsRange are dereferenced directly, which the constructor's null checks allow, and
    * every field hashed here is also compared in equals, so equal objects hash alike.
    */
   public int hashCode() {
      int hash = Integer.hashCode(this.cameraMode) * 31;
      hash = (hash + Integer.hashCode(this.requiredMaxBitDepth)) * 31;
      hash = (hash + Boolean.hashCode(this.hasVideoCapture)) * 31;
      hash = (hash + this.videoStabilization.hashCode()) * 31;
      hash = (hash + Boolean.hashCode(this.isUltraHdrOn)) * 31;
      hash = (hash + Boolean.hashCode(this.isHighSpeedOn)) * 31;
      hash = (hash + Boolean.hashCode(this.isFeatureComboInvocation)) * 31;
      hash = (hash + Boolean.hashCode(this.requiresFeatureComboQuery)) * 31;
      hash = (hash + this.targetFpsRange.hashCode()) * 31;
      return hash + Boolean.hashCode(this.isStrictFpsRequired);
   }

   /**
    * Lists all ten fields by name in declaration order.
    */
   public String toString() {
      return "FeatureSettings(cameraMode=" + this.cameraMode + ", requiredMaxBitDepth=" + this.requiredMaxBitDepth + ", hasVideoCapture=" + this.hasVideoCapture + ", videoStabilization=" + this.videoStabilization + ", isUltraHdrOn=" + this.isUltraHdrOn + ", isHighSpeedOn=" + this.isHighSpeedOn + ", isFeatureComboInvocation=" + this.isFeatureComboInvocation + ", requiresFeatureComboQuery=" + this.requiresFeatureComboQuery + ", targetFpsRange=" + this.targetFpsRange + ", isStrictFpsRequired=" + this.isStrictFpsRequired + ")";
   }
}
