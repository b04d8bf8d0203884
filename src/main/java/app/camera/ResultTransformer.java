/*
 * Acts either as a completion callback or as a result mapper, chosen once by kind at construction.
 * Kind 0 always returns null after settling its completer, and other kinds return an
 * already-finished future.
 */
package app.camera;

import com.google.common.util.concurrent.Futures;

import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function1;

/**
 * kind 0 completes the completer from a job's end cause: none sets it, a cancellation cancels it,
 * any other cause fails it. Any other kind wraps the input in a done future.
 */
public final class ResultTransformer implements Function1 {
   public final int kind;
   public final Object target;

   public ResultTransformer(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public Object invoke(Object input) {
      if (this.kind != 0) {
         return Futures.immediateFuture(input);
      }
      // For kind 0 the target must be a Completer; any other type fails here with
      // ClassCastException.
      y0.Completer completer = (y0.Completer)this.target;
      if (input == null) {
         completer.set(null);
      } else if (input instanceof CancellationException) {
         completer.setCancelled();
      } else {
         completer.setException((Throwable)input);
      }
      return null;
   }
}
