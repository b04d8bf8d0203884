/*
 * Routes many unrelated callbacks through one class: each instance holds a kind number and a
 * target object, and each callback method casts target to the type it expects, with some methods
 * switching on kind first. The callbacks cover camera shutdown and deinit futures, image-reader
 * frames, barcode scans of analysis frames, surface requests backed by a Flutter surface producer,
 * zoom requests, key-event replies and two method-channel handlers, one that validates and shares
 * PDF receipts and one that reports the installed app version. Adapters nest, so each kind must
 * match its target's type or a cast throws ClassCastException.
 */
package app.camera;

import a4.BitmapInverter;
import a4.CameraLog;
import a4.DirectExecutor;
import a4.FutureAdapter;
import a4.LumaBitmap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.common.InputImage;
import com.igfact.pos.MainActivity;

import f0.OnImageAvailableListener;

import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlinx.coroutines.Job;

import org.json.JSONException;
import org.json.JSONObject;

import z.CountingListener;
import z.ExtensionState;
import z.ForwardingImageProxy;
import z.SurfaceProvider;
import z.SurfaceRequest;

import app.plugin.bridge.ChannelHandler;
import app.share.ReceiptPdfTask;

// One callback object per use; "kind" selects which behaviour each method runs.
public final class PluginCallbackAdapter implements y0.Resolver, MethodChannel.MethodCallHandler, OnImageAvailableListener, BasicMessageChannel.Reply, AsyncFunction, h.Function, SurfaceProvider, e4.OnSuccessListener, e4.OnFailureListener, e4.OnCompleteListener, ZoomSuggestionOptions.ZoomCallback {
   /**
    * Selects the branch: onSuccess tests 10, attachCompleter 0 and 1, onImageAvailable 3,
    * processImage 11 and onMethodCall 4, and any other value falls to that method's default
    * branch.
    */
   public final int kind;
   /**
    * The single object each method casts to its own expected type; its type has to agree with kind
    * and with the method that will be called.
    */
   public final Object target;

   /**
    * Fixes kind 9 and keeps the producer as target, which is the type onSurfaceRequested casts it
    * to.
    */
   public PluginCallbackAdapter(v4.BarcodeAnalyzer barcodeAnalyzer, TextureRegistry.SurfaceProducer producer) {
      this.kind = 9;
      this.target = producer;
   }

   public PluginCallbackAdapter(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Kind 10 is the wrapper processImage attaches to a scan task and forwards to a
    * v4.FrameResultHandler; every other kind treats target as a v4.ScanResultHandler.
    */
   @Override
   public void onSuccess(Object result) {
      switch(this.kind) {
      case 10:
         ((v4.FrameResultHandler)this.target).handle(result);
         return;
      default:
         ((v4.ScanResultHandler)this.target).handle(result);
         return;
      }
   }

   /**
    * Used as a Guava AsyncFunction step: the target ResultTransformer's result must itself be a
    * ListenableFuture, or the cast throws.
    */
   @Override
   public ListenableFuture apply(Object input) {
      return (ListenableFuture)((ResultTransformer)this.target).invoke(input);
   }

   @Override
   public void onSurfaceRequested(SurfaceRequest request) {
      TextureRegistry.SurfaceProducer producer = (TextureRegistry.SurfaceProducer)this.target;
      // Throws NullPointerException on a null request before the producer is touched.
      request.getClass();
      // The callback and size are set before getSurface, so the surface handed to the request
      // matches its resolution. The surface is released on the thread that ends the request.
      producer.setCallback(new q2.SurfaceCleanup(15, request));
      Size resolution = request.resolution;
      producer.setSize(resolution.getWidth(), resolution.getHeight());
      Surface surface = producer.getSurface();
      surface.getClass();
      request.provideSurface(surface, DirectExecutor.directExecutor(), new n2.SurfaceRelease(2, surface));
   }

   /**
    * The returned strings are tags only. kind 0 forwards the completer through a
    * ResultTransformer. kind 1 stores it under repositoryState.lock. Any other kind runs the shutdown
    * sequence below.
    */
   @Override
   public Object attachCompleter(y0.Completer completer) {
      switch(this.kind) {
      case 0:
         ((Job)this.target).invokeOnCompletion(new ResultTransformer(0, completer));
         return "Job.asListenableFuture";
      case 1: {
         f0.CameraRepository repositoryState = (f0.CameraRepository)this.target;
         synchronized(repositoryState.lock) {
            repositoryState.deinitCompleter = completer;
         }
         return "CameraRepository-deinit";
      }
      default: {
         z.CameraX instance = (z.CameraX)this.target;
         // quitSafely lets messages already due on the camera thread run before its looper stops,
         // while delayed messages not yet due are dropped.
         instance.cameraThread.quitSafely();
         if (instance.extensionState.isInitialized()) {
            ExtensionState extensionState = instance.extensionState.getValue();
            synchronized(extensionState.lock) {
               extensionState.extensions.disable();
               extensionState.sessions.clear();
               // Extension state is only reset here if it has been made.
               extensionState.mode = -1;
            }
         }

         f0.CameraRepository repositoryState = instance.repository;
         ListenableFuture future;
         // With no cameras, an existing deinit future is reused, or a done future stands in for it.
         // With cameras, one deinit future is created at most once and shared by repeated
         // shutdowns. Cameras are copied into releasingCameras before release starts so that each release
         // callback can find its camera. cameras is cleared last.
         synchronized(repositoryState.lock) {
            boolean empty = repositoryState.cameras.isEmpty();
            future = repositoryState.deinitFuture;
            if (empty) {
               if (future == null) {
                  future = Futures.immediateFuture(null);
               }
            } else {
               if (future == null) {
                  // The nested kind 1 adapter makes attachCompleter record this future's completer
                  // in repositoryState.deinitCompleter, taking repositoryState.lock again, which
                  // Java allows when the same thread already holds it.
                  future = FutureAdapter.getFuture(new PluginCallbackAdapter(1, repositoryState));
                  repositoryState.deinitFuture = future;
               }

               // For example, with two cameras both go into releasingCameras, each gets a release
               // listener, and cameras ends empty; a second shutdown then takes the empty branch
               // and reuses the stored deinitFuture.
               repositoryState.releasingCameras.addAll(repositoryState.cameras.values());
               for (f0.CameraInternal camera : repositoryState.cameras.values()) {
                  // The direct executor runs d1.CameraReleased on whichever thread completes that
                  // camera's release future.
                  camera.release().addListener(new d1.CameraReleased(4, repositoryState, camera), DirectExecutor.directExecutor());
               }

               repositoryState.cameras.clear();
            }
         }

         // The caller's completer resolves only after the deinit future finishes, on instance.executor.
         future.addListener(new z.ShutdownDone(1, instance, completer), instance.executor);
         return "CameraX shutdownInternal";
      }
      }
   }

   @Override
   public void onImageAvailable(f0.ImageReaderProxy publicImageReader) {
      switch(this.kind) {
      case 3: {
         // Keeps a small buffer of focused, converged frames; a frame that does not qualify is
         // closed at once rather than kept.
         ImageAnalysisHolder holder = (ImageAnalysisHolder)this.target;

         try {
            z.ImageProxy latestImage = publicImageReader.acquireLatestImage();
            if (latestImage != null) {
               a1.ImageRingBuffer imageBuffer = holder.imageBuffer;
               imageBuffer.getClass();
               z.ImageInfo imageInfo = latestImage.getImageInfo();
               Object oldestImage = null;
               f0.CameraCaptureResult captureResult;
               // Only l0.CaptureResultImageInfo carries camera state; any other image info leaves
               // captureResult null, which counts as unsettled.
               if (imageInfo instanceof l0.CaptureResultImageInfo) {
                  captureResult = ((l0.CaptureResultImageInfo)imageInfo).captureResult;
               } else {
                  captureResult = null;
               }

               // only frames with settled focus, exposure and white balance are buffered
               if (captureResult == null || (captureResult.getAfState() != f0.AfState.LOCKED_FOCUSED && captureResult.getAfState() != f0.AfState.PASSIVE_FOCUSED || (captureResult.getAeState() != f0.AeState.CONVERGED || captureResult.getAwbState() != f0.AwbState.CONVERGED))) {
                  // For example, AF PASSIVE_FOCUSED with AE and AWB CONVERGED is buffered, while
                  // AF LOCKED_FOCUSED with AE in any state but CONVERGED reaches this branch and
                  // the frame is closed.
                  imageBuffer.onRemove.getClass();
                  latestImage.close();
               } else {
                  synchronized(imageBuffer.lock) {
                     // Holds at most three images: at size 3 the oldest is removed before the new
                     // one goes to the front, so the size stays 3.
                     if (imageBuffer.images.size() >= 3) {
                        oldestImage = imageBuffer.removeOldest();
                     }

                     imageBuffer.images.addFirst(latestImage);
                  }

                  // The evicted image is closed after imageBuffer.lock is released, so closing
                  // never runs while the lock is held.
                  if (imageBuffer.onRemove != null && oldestImage != null) {
                     ((z.ImageProxy)oldestImage).close();
                  }
               }
            }
         } catch (IllegalStateException e) {
            // A failed acquire drops this frame and logs if CameraLog.isErrorLoggable() allows it. It does not rethrow.
            if (CameraLog.isErrorLoggable()) {
               Log.e("CXCP", "Failed to acquire latest image");
            }
         }
         return;
      }
      default: {
         CountingListener reader = (CountingListener)this.target;
         synchronized(reader.lock) {
            // The count is raised under lock before the reader is handed on.
            reader.count++;
         }

         // The delegate is called outside the lock, so its work does not hold reader.lock.
         reader.onImageAvailable(publicImageReader);
         return;
      }
      }
   }

   public void processImage(ForwardingImageProxy imageProxy) {
      switch(this.kind) {
      case 11: {
         // Runs one barcode scan per analysis frame; each path ends by releasing the frame, either
         // directly or from the task's end listener.
         z.ImageInfo imageInfo = imageProxy.imageInfo;
         v4.BarcodeAnalyzer analyzer = (v4.BarcodeAnalyzer)this.target;
         Image image = imageProxy.wrapped.getImage();
         // A proxy with no underlying media Image is closed and skipped without reporting an
         // error.
         if (image == null) {
            imageProxy.close();
         } else {
            w4.DetectionSpeed mode = analyzer.speed;
            v4.ErrorCallback errorReporter = analyzer.onError;
            // In NORMAL mode, a frame that arrives while busy is set is dropped. The first frame sets
            // busy and posts a delayed task on the main looper after delayMillis.
            if (mode == w4.DetectionSpeed.NORMAL && analyzer.busy) {
               imageProxy.close();
            } else {
               // DetectionSpeed values other than NORMAL skip the busy gate and scan every frame.
               if (mode == w4.DetectionSpeed.NORMAL) {
                  analyzer.busy = true;
                  new Handler(Looper.getMainLooper()).postDelayed(new androidx.lifecycle.PostedTask(21, analyzer), analyzer.delayMillis);
               }

               // holder receives the inverted bitmap when invert is on, and the same releaseGuard,
               // holder and proxy go to every release path below, so those calls share one flag.
               Ref.ObjectRef holder = new Ref.ObjectRef();
               AtomicBoolean releaseGuard = new AtomicBoolean(false);

               InputImage inputImage;
               try {
                  if (analyzer.invert) {
                     // Inversion works on a bitmap built from the frame's luma, so in this mode
                     // the scanner gets a bitmap input instead of the media Image.
                     Bitmap source = LumaBitmap.fromFrame(imageProxy);

                     try {
                        holder.element = BitmapInverter.invert(source);
                     } finally {
                        // The intermediate bitmap is recycled even if BitmapInverter.invert throws.
                        source.recycle();
                     }

                     inputImage = InputImage.fromBitmap((Bitmap)holder.element, imageInfo.getRotationDegrees());
                  } else {
                     inputImage = analyzer.imageConverter.convert(image, imageInfo.getRotationDegrees());
                  }
               } catch (Exception e) {
                  v4.BarcodeAnalyzer.release(releaseGuard, holder, imageProxy);
                  String message = e.getLocalizedMessage();
                  // Falls back to toString when the exception has no localized message, so an
                  // IllegalStateException without a message is reported by its class name.
                  errorReporter.onError(message == null ? e.toString() : message);
                  return;
               }

               BarcodeScanner scanner = analyzer.scanner;
               // With no scanner the frame is released without calling the error callback.
               if (scanner == null) {
                  v4.BarcodeAnalyzer.release(releaseGuard, holder, imageProxy);
               } else {
                  try {
                     e4.Task task = scanner.process(inputImage);
                     // The result handler gets the same guard, holder and proxy, so success,
                     // failure and end can each reach the release logic.
                     v4.FrameResultHandler resultCallback = new v4.FrameResultHandler(analyzer, imageProxy, inputImage, releaseGuard, holder);
                     PluginCallbackAdapter successListener = new PluginCallbackAdapter(10, resultCallback);
                     // The task is used through e4.ListenerTask, whose add methods below take the
                     // executor.
                     e4.ListenerTask taskImpl = (e4.ListenerTask)task;
                     j0.MainThreadExecutor executor = e4.TaskExecutors.MAIN_THREAD;
                     // All three listeners run on e4.TaskExecutors.MAIN_THREAD.
                     taskImpl.addOnSuccessListener(executor, successListener);
                     taskImpl.addOnFailureListener(executor, new v4.FrameFailureHandler(analyzer, releaseGuard, holder, imageProxy));
                     taskImpl.addOnEndListener(executor, () -> v4.BarcodeAnalyzer.release(releaseGuard, holder, imageProxy));
                  } catch (Exception e) {
                     v4.BarcodeAnalyzer.release(releaseGuard, holder, imageProxy);
                     String message = e.getLocalizedMessage();
                     errorReporter.onError(message == null ? e.toString() : message);
                  }
               }
            }
         }
         return;
      }
      // Any other kind forwards to the adapter held in target, so a chain of adapters is followed
      // until one with kind 11 runs the scan.
      default:
         ((PluginCallbackAdapter)this.target).processImage(imageProxy);
         return;
      }
   }

   @Override
   public void onComplete(e4.Task task) {
      // Ignores the task's outcome and closes the scanner; a null task throws NullPointerException
      // before that.
      BarcodeScanner scanner = (BarcodeScanner)this.target;
      task.getClass();
      scanner.close();
   }

   @Override
   public void onFailure(Exception exception) {
      Function1 callback = (Function1)this.target;
      // Passes the localized message, or toString when there is none, to the target function.
      String message = exception.getLocalizedMessage();
      callback.invoke(message == null ? exception.toString() : message);
   }

   @Override
   public boolean setZoom(float zoomRatio) {
      v4.ScannerHandler handler = (v4.ScannerHandler)this.target;
      try {
         v4.BarcodeAnalyzer analyzer = handler.analyzer;
         // A missing camera returns false through v4.NoCameraException. A missing camera control still returns
         // true without zooming.
         v0.BoundCamera camera = analyzer.camera;
         if (camera == null) {
            throw new v4.NoCameraException();
         }

         f0.CameraControl cameraControl = camera.getCameraControl();
         // The cast assumes the camera control is an f0.ZoomControl, and the ratio is passed on as
         // given.
         if (cameraControl != null) {
            ((f0.ZoomControl)cameraControl).setZoomRatio(zoomRatio);
         }

         return true;
      } catch (v4.NoCameraException e) {
         return false;
      }
   }

   @Override
   public void onMethodCall(MethodCall call, MethodChannel.Result result) {
      switch(this.kind) {
      case 4: {
         // Answers availableApps with the list from filterInstalledPackages; any method other than
         // the two checked here gets notImplemented.
         ChannelHandler channelHandler = (ChannelHandler)this.target;
         String method = call.method;
         if (method.equals("availableApps")) {
            result.success(channelHandler.filterInstalledPackages());
         } else if (method.equals("sharePdf")) {
            Object rawArguments = call.arguments;
            // A non-map argument becomes an empty map, so every lookup below returns null and the
            // call ends as invalid_pdf, since bytes is then null.
            Map arguments = rawArguments instanceof Map ? (Map)rawArguments : null;
            if (arguments == null) {
               arguments = MapsKt.emptyMap();
            }

            Object value = arguments.get("package");
            String packageName = value instanceof String ? (String)value : null;
            value = arguments.get("phone");
            String phone = value instanceof String ? (String)value : null;
            // Missing phone and filename become empty strings, which the patterns below never
            // match.
            if (phone == null) {
               phone = "";
            }

            value = arguments.get("filename");
            String filename = value instanceof String ? (String)value : null;
            if (filename == null) {
               filename = "";
            }

            value = arguments.get("bytes");
            byte[] pdfData = value instanceof byte[] ? (byte[])value : null;
            // All checks in this chain must pass or the call falls through to invalid_pdf: package
            // in channelHandler.secondary, a phone of 10 to 15 digits whose first digit is not 0,
            // a file name of 1 to 100 letters, digits, underscores or hyphens followed by .pdf,
            // and bytes present.
            if (CollectionsKt.contains((List)channelHandler.secondary, packageName)) {
               if (Pattern.compile("[1-9][0-9]{9,14}").matcher(phone).matches()) {
                  if (Pattern.compile("[A-Za-z0-9_-]{1,100}\\.pdf").matcher(filename).matches() && pdfData != null) {
                     int length = pdfData.length;
                     // Accepts 5 to 10485760 bytes, that is up to 10 MiB; 10485761 bytes, or fewer
                     // than the 5 bytes of the %PDF- header, fails.
                     if (5 <= length && length < 10485761) {
                        if (Arrays.equals(Arrays.copyOfRange(pdfData, 0, 5), "%PDF-".getBytes(Charsets.UTF_8))) {
                           // A package on the allowed list that is not installed gets its own
                           // unavailable error instead of invalid_pdf.
                           if (!CollectionsKt.contains(channelHandler.filterInstalledPackages(), packageName)) {
                              result.error("whatsapp_unavailable", "WhatsApp no está disponible.", null);
                              return;
                           }

                           // The share runs on a separate daemon thread so this handler returns at
                           // once; result is passed to ReceiptPdfTask, as this branch returns
                           // without answering it.
                           Thread thread = new Thread(new ReceiptPdfTask(channelHandler, filename, pdfData, packageName, phone, result, 1));
                           thread.setName("receipt-pdf-share");
                           thread.setDaemon(true);
                           thread.start();
                           return;
                        }
                     }
                  }
               }
            }

            result.error("invalid_pdf", "No se pudo preparar el PDF.", null);
         } else {
            result.notImplemented();
         }
         return;
      }
      default: {
         // Answers installedVersion with a map of version name, build number, package name,
         // installer and SDK level; any other method gets notImplemented.
         Context activity = (MainActivity)this.target;
         if (!call.method.equals("installedVersion")) {
            result.notImplemented();
         } else {
            try {
               PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
               int sdk = Build.VERSION.SDK_INT;
               // getLongVersionCode exists from API 28 (P); older devices fall back to the int
               // versionCode widened to long.
               long buildNumber = sdk >= Build.VERSION_CODES.P ? info.getLongVersionCode() : (long)info.versionCode;
               // API 30 (R) and later read the installer from getInstallSourceInfo, earlier levels
               // use getInstallerPackageName, and either may give null, which goes into the map as
               // is.
               String installer = sdk >= Build.VERSION_CODES.R ? activity.getPackageManager().getInstallSourceInfo(activity.getPackageName()).getInstallingPackageName() : activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
               Pair[] values = new Pair[5];
               values[0] = new Pair("version", info.versionName);
               values[1] = new Pair("build", Long.valueOf(buildNumber));
               values[2] = new Pair("package", activity.getPackageName());
               values[3] = new Pair("installer", installer);
               values[4] = new Pair("sdk", Integer.valueOf(sdk));
               result.success(MapsKt.mapOf(values));
            } catch (Exception e) {
               // Any failure here, including a missing package info, is answered as
               // version_unavailable instead of leaving the call unanswered.
               result.error("version_unavailable", "No se pudo consultar la versión instalada.", null);
            }
         }
         return;
      }
      }
   }

   @Override
   public void reply(Object data) {
      // target is itself an adapter whose own target is the key-event response handler, so two
      // levels of unwrapping reach it.
      PluginCallbackAdapter inner = (PluginCallbackAdapter)this.target;
      boolean handled = false;
      // A null reply, or JSON without a boolean handled, leaves handled false, and false is what
      // reaches onFrameworkResponse.
      if (data != null) {
         try {
            handled = ((JSONObject)data).getBoolean("handled");
         } catch (JSONException e) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
         }
      }

      ((KeyEventChannel.EventResponseHandler)inner.target).onFrameworkResponse(handled);
   }

   @Override
   public Object apply_2(Object input) {
      // Returns the VoidTransformer's result cast to Void, so that result must be null or the cast
      // throws.
      return (Void)((VoidTransformer)this.target).transform(input);
   }
}
