/*
 * Maps any input, null included, to null, for chains that need no value.
 */
package app.camera;

/** Drops a result, leaving a Void one. */
public final class VoidTransformer {
   public Object transform(Object input) {
      return null;
   }
}
