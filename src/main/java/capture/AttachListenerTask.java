/*
 * Runnable that, when run, attaches a FrameSaver to the given ImageReader so new frames are
 * handled on the service's handler, then discards any frame already waiting. If the service has
 * already finished it does nothing, so a run that comes late attaches no listener.
 */
package capture;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import com.snipmarker.app.capture.CaptureService;

public final class AttachListenerTask implements Runnable {
    public final CaptureService service;
    public final ImageReader reader;
    public final int width;
    public final int height;

    public AttachListenerTask(CaptureService service, ImageReader reader, int width, int height) {
        this.service = service;
        this.reader = reader;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        CaptureService service = this.service;
        if (!service.finished) {
            // Arguments go in height-then-width order, matching FrameSaver's constructor.
            FrameSaver frameSaver = new FrameSaver(service, this.height, this.width);
            Handler handler = service.handler;
            ImageReader imageReader = this.reader;
            imageReader.setOnImageAvailableListener(frameSaver, handler);
            // drop any frame already queued before the listener was attached
            Image image = imageReader.acquireLatestImage();
            if (image != null) {
                image.close();
            }
        }
    }
}
