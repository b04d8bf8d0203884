/*
 * Maps each FeatureComboStrategy ordinal to a fixed case number, 1 to 3, so a switch on the
 * strategy can read its case from this array.
 */
package app.camera;

public abstract class FeatureComboSwitchMap {
   public static final int[] $SwitchMap$app$camera$FeatureComboStrategy;

   static {
      int[] cases = new int[FeatureComboStrategy.values().length];
      // A constant missing at runtime throws NoSuchFieldError, which is swallowed, so that slot
      // stays 0.
      try {
         cases[FeatureComboStrategy.WITHOUT_FEATURE_COMBO.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         cases[FeatureComboStrategy.WITH_FEATURE_COMBO.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         cases[FeatureComboStrategy.WITHOUT_FEATURE_COMBO_FIRST_AND_THEN_WITH_IT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$app$camera$FeatureComboStrategy = cases;
   }
}
