package app.camera;

import a4.f6_2;
import a4.f9;
import a4.i7;
import a4.n9;
import a4.s9;
import a4.w8;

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

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.common.InputImage;
import com.igfact.pos.MainActivity;

import f0.j1_2;

import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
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

import z.c1_2;
import z.f1_2;
import z.k1_2;
import z.n1_2;
import z.r1_2;

import app.plugin.bridge.ChannelHandler;
import app.share.ReceiptPdfTask;

// One callback object per use; "kind" selects which behaviour each method runs.
public final class PluginCallbackAdapter implements y0.j_2, MethodChannel.MethodCallHandler, j1_2, BasicMessageChannel.Reply, k0.a_2, h.a_2, f1_2, e4.g_2, e4.f_2, e4.e_2, ZoomSuggestionOptions.ZoomCallback {
   /**
    * Each method casts target to the type its kind expects. A kind paired with the wrong target
    * throws ClassCastException. kind 9 is set only by the two-argument constructor below.
    */
   public final int kind;
   public final Object target;

   public PluginCallbackAdapter(v4.q_2 barcodeAnalyzer, TextureRegistry.SurfaceProducer producer) {
      this.kind = 9;
      this.target = producer;
   }

   public PluginCallbackAdapter(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void a(Object result) {
      switch(this.kind) {
      case 10:
         ((v4.j_2)this.target).g(result);
         return;
      default:
         ((v4.i_2)this.target).g(result);
         return;
      }
   }

   @Override
   public h4.a_2 apply(Object input) {
      return (h4.a_2)((ResultTransformer)this.target).invoke(input);
   }

   @Override
   public void b(r1_2 request) {
      TextureRegistry.SurfaceProducer producer = (TextureRegistry.SurfaceProducer)this.target;
      request.getClass();
      // The callback and size are set before getSurface, so the surface handed to the request
      // matches its resolution. The surface is released on the thread that ends the request.
      producer.setCallback(new q2.k_2(15, request));
      Size resolution = request.b;
      producer.setSize(resolution.getWidth(), resolution.getHeight());
      Surface surface = producer.getSurface();
      surface.getClass();
      request.a(surface, f6_2.a(), new n2.i_2(2, surface));
   }

   /**
    * The returned strings are tags only. kind 0 forwards the completer through a
    * ResultTransformer. kind 1 stores it under repositoryState.a. Any other kind runs the shutdown
    * sequence below.
    */
   @Override
   public Object c(y0.i_2 completer) {
      switch(this.kind) {
      case 0:
         ((Job)this.target).invokeOnCompletion(new ResultTransformer(0, completer));
         return "Job.asListenableFuture";
      case 1: {
         f0.p0_2 repositoryState = (f0.p0_2)this.target;
         synchronized(repositoryState.a) {
            repositoryState.e = completer;
         }
         return "CameraRepository-deinit";
      }
      default: {
         z.w_2 instance = (z.w_2)this.target;
         instance.n.f();
         if (instance.o.a()) {
            k1_2 extensionState = (k1_2)instance.o.getValue();
            synchronized(extensionState.a) {
               extensionState.b.disable();
               extensionState.c.clear();
               // Extension state is only reset here if o reports a.
               extensionState.d = -1;
            }
         }

         f0.p0_2 repositoryState = instance.a;
         h4.a_2 future;
         // With no cameras, an existing deinit future is reused, or k0.h_2.W stands in for it.
         // With cameras, one deinit future is created at most once and shared by repeated
         // shutdowns. Cameras are copied into c before release starts so that each release
         // callback can find its camera. b is cleared last.
         synchronized(repositoryState.a) {
            boolean empty = repositoryState.b.isEmpty();
            future = repositoryState.d;
            if (empty) {
               if (future == null) {
                  future = k0.h_2.W;
               }
            } else {
               if (future == null) {
                  future = n9.a(new PluginCallbackAdapter(1, repositoryState));
                  repositoryState.d = future;
               }

               repositoryState.c.addAll(repositoryState.b.values());
               for (f0.g0_2 camera : (Collection<f0.g0_2>)repositoryState.b.values()) {
                  camera.release().a(new d1.j_2(4, repositoryState, camera), f6_2.a());
               }

               repositoryState.b.clear();
            }
         }

         // The caller's completer resolves only after the deinit future finishes, on instance.d_2.
         future.a(new z.c_2(1, instance, completer), instance.d_2);
         return "CameraX shutdownInternal";
      }
      }
   }

   @Override
   public void d(f0.k1_2 publicImageReader) {
      switch(this.kind) {
      case 3: {
         ImageAnalysisHolder holder = (ImageAnalysisHolder)this.target;
         publicImageReader.getClass();

         try {
            z.z0_2 latestImage = publicImageReader.acquireLatestImage();
            if (latestImage != null) {
               a1.j_2 imageBuffer = holder.imageBuffer;
               imageBuffer.getClass();
               z.t0_2 imageInfo = latestImage.g();
               Object oldestImage = null;
               f0.x_2 captureResult;
               if (imageInfo instanceof l0.b_2) {
                  captureResult = ((l0.b_2)imageInfo).a;
               } else {
                  captureResult = null;
               }

               // only frames with settled focus, exposure and white balance are buffered
               if (captureResult == null || (captureResult.g() != f0.u_2.LOCKED_FOCUSED && captureResult.g() != f0.u_2.PASSIVE_FOCUSED || (captureResult.e() != f0.t_2.CONVERGED || captureResult.f() != f0.v_2.CONVERGED))) {
                  ((a1.e_2)imageBuffer.X).getClass();
                  latestImage.close();
               } else {
                  synchronized(imageBuffer.W) {
                     // The buffer holds at most 3 images, newest first. At size 3 the oldest is
                     // removed before the add, so the size stays at 3.
                     if (((ArrayDeque)imageBuffer.V).size() >= 3) {
                        oldestImage = imageBuffer.F();
                     }

                     ((ArrayDeque)imageBuffer.V).addFirst(latestImage);
                  }

                  // The evicted image is closed outside the lock.
                  if ((a1.e_2)imageBuffer.X != null && oldestImage != null) {
                     ((z.z0_2)oldestImage).close();
                  }
               }
            }
         } catch (IllegalStateException e) {
            // A failed acquire drops this frame and logs if s9.f() allows it. It does not rethrow.
            if (s9.f()) {
               Log.e("CXCP", "Failed to acquire latest image");
            }
         }
         return;
      }
      default: {
         c1_2 reader = (c1_2)this.target;
         synchronized(reader.U) {
            // W is counted under lock U before the reader is handed on.
            reader.W++;
         }

         reader.d(publicImageReader);
         return;
      }
      }
   }

   /**
    * kind 11 analyses one frame. Any other kind delegates to the wrapped adapter.
    */
   public void processImage(n1_2 imageProxy) {
      switch(this.kind) {
      case 11: {
         z.t0_2 imageInfo = imageProxy.Y;
         v4.q_2 analyzer = (v4.q_2)this.target;
         Image image = imageProxy.V.s();
         // A proxy with no underlying Image is closed and skipped.
         if (image == null) {
            imageProxy.close();
         } else {
            w4.c_2 mode = analyzer.s;
            v4.s_2 errorReporter = analyzer.d;
            w4.c_2 normal = w4.c_2.NORMAL;
            // In NORMAL mode, a frame that arrives while n is set is dropped. The first frame sets
            // n and posts a delayed task on the main looper after t.
            if (mode == normal && analyzer.n) {
               imageProxy.close();
            } else {
               if (mode == normal) {
                  analyzer.n = true;
                  new Handler(Looper.getMainLooper()).postDelayed(new androidx.lifecycle.e0_2(21, analyzer), analyzer.t);
               }

               Ref.ObjectRef holder = new Ref.ObjectRef();
               // The same guard and holder reach every release path: conversion failure, missing
               // scanner, the success, failure and third listeners, and a throwing process call.
               AtomicBoolean releaseGuard = new AtomicBoolean(false);

               InputImage inputImage;
               try {
                  if (analyzer.r) {
                     Bitmap source = i7.a(imageProxy);

                     try {
                        holder.element = f9.a(source);
                     } finally {
                        // The intermediate bitmap is recycled even if f9.a throws.
                        source.recycle();
                     }

                     inputImage = InputImage.fromBitmap((Bitmap)holder.element, imageInfo.d());
                  } else {
                     inputImage = (InputImage)analyzer.g.f(image, imageInfo.d());
                  }
               } catch (Exception e) {
                  v4.q_2.a(releaseGuard, holder, imageProxy);
                  String message = e.getLocalizedMessage();
                  // Falls back to toString when the exception has no localized message.
                  errorReporter.g(message == null ? e.toString() : message);
                  return;
               }

               inputImage.getClass();
               BarcodeScanner scanner = analyzer.l;
               if (scanner == null) {
                  v4.q_2.a(releaseGuard, holder, imageProxy);
               } else {
                  try {
                     e4.j_2 task = scanner.process(inputImage);
                     v4.j_2 resultCallback = new v4.j_2(analyzer, imageProxy, inputImage, releaseGuard, holder);
                     PluginCallbackAdapter successListener = new PluginCallbackAdapter(10, resultCallback);
                     e4.p_2 taskImpl = (e4.p_2)task;
                     taskImpl.getClass();
                     j0.e_2 executor = e4.l_2.a;
                     // All three listeners run on e4.l_2.a.
                     taskImpl.d(executor, successListener);
                     taskImpl.c(executor, new v4.k_2(analyzer, releaseGuard, holder, imageProxy));
                     taskImpl.a(executor, () -> v4.q_2.a(releaseGuard, holder, imageProxy));
                  } catch (Exception e) {
                     v4.q_2.a(releaseGuard, holder, imageProxy);
                     String message = e.getLocalizedMessage();
                     errorReporter.g(message == null ? e.toString() : message);
                  }
               }
            }
         }
         return;
      }
      default:
         ((PluginCallbackAdapter)this.target).processImage(imageProxy);
         return;
      }
   }

   @Override
   public void onComplete(e4.j_2 task) {
      BarcodeScanner scanner = (BarcodeScanner)this.target;
      task.getClass();
      scanner.close();
   }

   @Override
   public void onFailure(Exception exception) {
      Function1 callback = (Function1)this.target;
      String message = exception.getLocalizedMessage();
      callback.invoke(message == null ? exception.toString() : message);
   }

   @Override
   public boolean setZoom(float zoomRatio) {
      v4.v_2 handler = (v4.v_2)this.target;
      try {
         v4.q_2 analyzer = handler.e0;
         analyzer.getClass();
         double zoom = zoomRatio;
         // A missing camera returns false through v4.b0_2. A missing camera control still returns
         // true without zooming.
         v0.b_2 camera = analyzer.i;
         if (camera == null) {
            throw new v4.b0_2();
         }

         f0.d0_2 cameraControl = camera.o();
         if (cameraControl != null) {
            ((f0.c_2)cameraControl).i((float)zoom);
         }

         return true;
      } catch (v4.b0_2 e) {
         return false;
      }
   }

   @Override
   public void onMethodCall(MethodCall call, MethodChannel.Result result) {
      switch(this.kind) {
      case 4: {
         ChannelHandler channelHandler = (ChannelHandler)this.target;
         call.getClass();
         // sharePdf checks each input in turn. Any check that fails, other than the
         // installed-package check, answers invalid_pdf.
         String method = call.method;
         if (method.equals("availableApps")) {
            result.success(channelHandler.filterInstalledPackages());
         } else if (method.equals("sharePdf")) {
            Object rawArguments = call.arguments;
            Map arguments = rawArguments instanceof Map ? (Map)rawArguments : null;
            if (arguments == null) {
               arguments = MapsKt.emptyMap();
            }

            Object value = arguments.get("package");
            String packageName = value instanceof String ? (String)value : null;
            value = arguments.get("phone");
            String phone = value instanceof String ? (String)value : null;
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
            if (CollectionsKt.contains((List)channelHandler.secondary, packageName)) {
               // The phone must be 10 to 15 digits with no leading zero. For example, a number
               // starting with 0 is rejected.
               Pattern phonePattern = Pattern.compile("[1-9][0-9]{9,14}");
               phonePattern.getClass();
               if (phonePattern.matcher(phone).matches()) {
                  // The filename is 1 to 100 characters from letters, digits, underscore and
                  // hyphen, followed by ".pdf". No path separators can pass this check.
                  Pattern filenamePattern = Pattern.compile("[A-Za-z0-9_-]{1,100}\\.pdf");
                  filenamePattern.getClass();
                  if (filenamePattern.matcher(filename).matches() && pdfData != null) {
                     int length = pdfData.length;
                     // 10485761 is 10 MiB plus 1, so data from 5 to 10,485,760 bytes is accepted.
                     // The lower bound guarantees a 5-byte header to compare.
                     if (5 <= length && length < 10485761) {
                        w8.a(5, pdfData.length);
                        byte[] header = Arrays.copyOfRange(pdfData, 0, 5);
                        header.getClass();
                        byte[] pdfMagic = "%PDF-".getBytes(Charsets.UTF_8);
                        pdfMagic.getClass();
                        if (Arrays.equals(header, pdfMagic)) {
                           // The package passed the allow-list above but must also appear among
                           // the currently installed packages. Failing this gives its own error
                           // code.
                           if (!CollectionsKt.contains(channelHandler.filterInstalledPackages(), packageName)) {
                              result.error("whatsapp_unavailable", "WhatsApp no está disponible.", null);
                              return;
                           }

                           // Sharing runs off the calling thread, and the task receives result to
                           // answer later. The daemon flag keeps it from holding the process open.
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
         Context activity = (MainActivity)this.target;
         call.getClass();
         if (!(call.method).equals("installedVersion")) {
            result.notImplemented();
         } else {
            try {
               PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
               int sdk = Build.VERSION.SDK_INT;
               // API 28 and later give the long version code. Below that, the int versionCode is
               // used.
               long buildNumber = sdk >= 28 ? info.getLongVersionCode() : (long)info.versionCode;
               // API 30 and later read the installer from getInstallSourceInfo. The installer
               // value may be null.
               String installer = sdk >= 30 ? activity.getPackageManager().getInstallSourceInfo(activity.getPackageName()).getInstallingPackageName() : activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
               Pair[] values = new Pair[5];
               values[0] = new Pair("version", info.versionName);
               values[1] = new Pair("build", Long.valueOf(buildNumber));
               values[2] = new Pair("package", activity.getPackageName());
               values[3] = new Pair("installer", installer);
               values[4] = new Pair("sdk", Integer.valueOf(sdk));
               result.success(MapsKt.mapOf(values));
            } catch (Exception e) {
               // Any failure in the lookup gives this one error code.
               result.error("version_unavailable", "No se pudo consultar la versión instalada.", null);
            }
         }
         return;
      }
      }
   }

   @Override
   public void reply(Object data) {
      PluginCallbackAdapter inner = (PluginCallbackAdapter)this.target;
      boolean handled = false;
      // Null data, or JSON without a boolean "handled", leaves handled false. A parse error is
      // logged only.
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
      return (Void)((VoidTransformer)this.target).g(input);
   }
}
