/*
 * Static wrappers for surface, insets and image reader construction plus the foreground service
 * start. The SurfaceControl helpers configure a builder from newSurfaceBuilder (format, size,
 * name, opacity) and set layer and visibility on a transaction from newTransaction; transaction
 * changes appear only once the transaction is applied. The two image reader factories differ in
 * format and image count: newImageReader gives CPU-readable RGBA frames, while
 * newPrivateImageReader gives GPU-only frames.
 */
package capture;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowInsets;

import com.snipmarker.app.capture.CaptureService;

public abstract class SurfaceApi {
    public static void doNothing() {
    }

    /**
     * Only the bottom edge is set, e.g. insetsBottom(48) gives left, top and right 0 and bottom
     * 48.
     */
    public static Insets insetsBottom(int bottom) {
        return Insets.of(0, 0, 0, bottom);
    }

    /**
     * The returned Surface draws into the buffers of the given control.
     */
    public static Surface surfaceFrom(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static SurfaceControl.Builder newSurfaceBuilder() {
        return new SurfaceControl.Builder();
    }

    public static SurfaceControl.Transaction newTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static WindowInsets.Builder windowInsetsBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setFormatRgba(SurfaceControl.Builder builder) {
        builder.setFormat(PixelFormat.RGBA_8888);
    }

    public static void setBufferSize(SurfaceControl.Builder builder, int width, int height) {
        builder.setBufferSize(width, height);
    }

    /**
     * Sets a fixed debug name on the surface.
     */
    public static void setOverlayName(SurfaceControl.Builder builder) {
        builder.setName("Flutter Overlay Surface");
    }

    public static void setNotOpaque(SurfaceControl.Builder builder) {
        builder.setOpaque(false);
    }

    /**
     * Layer 1000 draws this surface above siblings under the same parent that have lower layer
     * values.
     */
    public static void setLayer(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setLayer(surfaceControl, 1000);
    }

    /**
     * Only records the change; nothing changes on screen until the transaction is applied.
     */
    public static void hideSurfaceTx(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    public static void showSurfaceTx(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, true);
    }

    /**
     * Calling again with the same fixed id updates the same ongoing notification; the
     * media-projection type declares that the service holds a screen projection.
     */
    public static void startForeground(CaptureService captureService, Notification notification) {
        captureService.startForeground(23553, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }

    public static ImageReader newPrivateImageReader(int width, int height) {
        // At most 7 images.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static ImageReader newImageReader(int width, int height) {
        // At most 3 images. This layout matches the ARGB_8888 copy in FrameSaver.
        return ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }
}
