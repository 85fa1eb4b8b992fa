/*
 * Receives the capture outcome on the given handler and closes the consent activity in every case.
 * Result code 1 with a non-null "path" string passes the saved file to StreamUtils.handleCapture;
 * any other code, a null bundle or a missing path shows a short failure toast instead.
 */
package capture;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.snipmarker.app.capture.CaptureConsentActivity;

import util.StreamUtils;

public final class CaptureResultReceiver extends ResultReceiver {
    public final CaptureConsentActivity activity;

    public CaptureResultReceiver(CaptureConsentActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        String string;
        if (resultData != null) {
            string = resultData.getString("path");
        } else {
            string = null;
        }
        CaptureConsentActivity activity = this.activity;
        if (resultCode != 1 || string == null) {
            Toast.makeText(activity, "Snip Marker: capture failed", Toast.LENGTH_SHORT).show();
        } else {
            StreamUtils.handleCapture(activity, string);
        }
        activity.close();
    }
}
