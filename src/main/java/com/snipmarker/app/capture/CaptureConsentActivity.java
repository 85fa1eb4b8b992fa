/*
 * Runs the consent step of a capture. On creation it opens the system screen-capture prompt. On
 * approval it starts CaptureService in the foreground with the consent data and a receiver built
 * from this activity and a main-thread handler.
 */
package com.snipmarker.app.capture;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import capture.CaptureResultReceiver;
import capture.NotificationApi;
import capture.TaskRunner;

/**
 * Asks for MediaProjection consent; once given, starts CaptureService, whose result comes back
 * through a CaptureResultReceiver that closes this activity.
 */
public class CaptureConsentActivity extends Activity {
    public static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = getSystemService(MediaProjectionManager.class);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler main = new Handler(Looper.getMainLooper());
        // A refusal or missing data never starts the service. The closing task is posted to the
        // main looper, and CaptureTest expects the activity to be finishing afterwards.
        if (resultCode != RESULT_OK || data == null) {
            main.post(new TaskRunner(0, this));
            return;
        }
        Intent service = new Intent(this, CaptureService.class);
        service.putExtra("data", data);
        service.putExtra("receiver", new CaptureResultReceiver(this, main));
        NotificationApi.startServiceForeground(this, service);
    }

    public void close() {
        finish();
    }
}
