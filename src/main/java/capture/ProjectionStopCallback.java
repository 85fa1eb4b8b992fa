/*
 * When the system stops the media projection, reports a failed capture by calling complete with
 * null; if the service already finished, the stop is ignored so a result already delivered is not
 * replaced.
 */
package capture;

import android.media.projection.MediaProjection;

import com.snipmarker.app.capture.CaptureService;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    public final CaptureService service;

    public ProjectionStopCallback(CaptureService captureService) {
        this.service = captureService;
    }

    @Override
    public final void onStop() {
        CaptureService captureService = this.service;
        if (captureService.finished) {
            return;
        }
        captureService.complete(null);
    }
}
