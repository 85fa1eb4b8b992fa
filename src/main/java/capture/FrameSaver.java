/*
 * Listener that turns the latest screen frame into a PNG under the app's cache directory and
 * reports the file path, or null on failure, to CaptureService.complete. It reads the first plane
 * as packed ARGB_8888 rows, builds a bitmap as wide as the row stride in pixels, then crops it to
 * the real width. Frames arriving after the service finished are left unacquired.
 */
package capture;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import com.snipmarker.app.capture.CaptureService;

import java.io.File;
import java.io.FileOutputStream;

import util.StreamUtils;

public final class FrameSaver implements ImageReader.OnImageAvailableListener {
    public final int height;
    public final CaptureService service;
    public final int width;

    public FrameSaver(CaptureService captureService, int height, int width) {
        this.service = captureService;
        this.height = height;
        this.width = width;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        Image image;
        int height = this.height;
        CaptureService captureService = this.service;
        if (captureService.finished) {
            return;
        }
        try {
            // acquireLatestImage can throw, for example when the reader already holds its maximum
            // number of images; that is treated as no frame, and complete is not called.
            image = imageReader.acquireLatestImage();
        } catch (Exception unused) {
            image = null;
        }
        if (image != null) {
            try {
                Image.Plane plane = image.getPlanes()[0];
                int pixelStride = plane.getPixelStride();
                // Bytes per row divided by bytes per pixel gives pixels per padded row, e.g. 4352
                // / 4 = 1088 for a 1080-wide frame, so the bitmap starts 1088 wide and is cropped
                // below.
                int rowStride = plane.getRowStride() / pixelStride;
                Bitmap createBitmap = Bitmap.createBitmap(rowStride, height, Bitmap.Config.ARGB_8888);
                createBitmap.copyPixelsFromBuffer(plane.getBuffer());
                int width = this.width;
                // rows may be padded; crop to the real width
                if (rowStride != width) {
                    createBitmap = Bitmap.createBitmap(createBitmap, 0, 0, width, height);
                }
                File dir = new File(captureService.getCacheDir(), "captures");
                dir.mkdirs();
                // Each file name carries the current time in milliseconds, under a "captures"
                // folder created on demand.
                File file = new File(dir, "cap_" + System.currentTimeMillis() + ".png");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value has no effect; on failure the stream
                    // is closed with the pending throwable attached and the rethrow lands in the
                    // outer catch, which reports null.
                    createBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Throwable th) {
                    StreamUtils.closeFinally(fileOutputStream, th);
                    throw th;
                }
                fileOutputStream.close();
                captureService.complete(file.getAbsolutePath());
            } catch (Exception e) {
                Log.w("SnipMarker", "capture: frame failed", e);
                captureService.complete(null);
            } finally {
                // Closing in finally returns the buffer to the reader whether saving succeeded or
                // failed.
                image.close();
            }
        }
    }
}
