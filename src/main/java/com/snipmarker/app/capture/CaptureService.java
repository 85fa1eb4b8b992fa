/*
 * Captures one screen frame inside a foreground service. onStartCommand turns the consent data
 * into a MediaProjection and mirrors the display into an ImageReader sized like the screen. On a
 * private handler thread it then attaches a frame listener and arms a timeout. Whichever ends the
 * capture first, a frame, a stopped projection or the timeout, goes through complete, which
 * releases everything and answers the receiver.
 */
package com.snipmarker.app.capture;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;

import capture.ApiCompat;
import capture.AttachListenerTask;
import capture.NotificationApi;
import capture.ProjectionStopCallback;
import capture.SurfaceApi;
import capture.TaskRunner;

import com.snipmarker.app.R;

/**
 * Takes one frame of the screen through MediaProjection and sends the PNG's path (result 1) or
 * nothing (result 0) to the receiver it was started with.
 */
public class CaptureService extends Service {
    /** How long the capture may wait for a frame. */
    public static final long TIMEOUT_MS = 5000;

    /**
     * Volatile because complete is reached from the main thread in onStartCommand and from tasks
     * and callbacks on the capture thread.
     */
    public volatile boolean finished;
    public Handler handler;
    public MediaProjection projection;
    private HandlerThread thread;
    private ResultReceiver receiver;
    private ImageReader reader;
    private VirtualDisplay display;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getSystemService(NotificationManager.class).createNotificationChannel(NotificationApi.createChannel());
        Notification notification = NotificationApi.newServiceNotificationBuilder(this)
                .setSmallIcon(R.drawable.ic_snip)
                .setContentTitle(getString(R.string.capturing))
                .build();
        // The service goes foreground before getMediaProjection, because recent Android versions
        // refuse a projection to a service that is not yet in the foreground.
        SurfaceApi.startForeground(this, notification);
        receiver = (ResultReceiver) ApiCompat.receiverExtra(intent);
        thread = new HandlerThread("capture");
        thread.start();
        handler = new Handler(thread.getLooper());
        projection = getSystemService(MediaProjectionManager.class)
                .getMediaProjection(Activity.RESULT_OK, (Intent) ApiCompat.dataExtra(intent));
        // With no projection the capture fails at once. complete(null) sends result 0, and its
        // null checks skip the display and reader, which were never created.
        if (projection == null) {
            complete(null);
            return START_NOT_STICKY;
        }
        // The stop callback is registered before createVirtualDisplay, which newer Android
        // versions require, and it runs on the capture thread.
        projection.registerCallback(new ProjectionStopCallback(this), handler);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        reader = SurfaceApi.newImageReader(width, height);
        display = projection.createVirtualDisplay("capture", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
        // Both tasks run on the capture thread. After TIMEOUT_MS (5000 ms) the timeout ends the
        // capture if no frame has already done so; if one has, the finished flag makes it a no-op.
        handler.post(new AttachListenerTask(this, reader, width, height));
        handler.postDelayed(new TaskRunner(1, this), TIMEOUT_MS);
        return START_NOT_STICKY;
    }

    /**
     * Runs once: stops the projection, releases the display and the reader, sends the result and
     * stops the service.
     */
    public void complete(String path) {
        if (finished) {
            return;
        }
        // The flag is set before anything is released, so any later call returns at once.
        finished = true;
        if (projection != null) {
            projection.stop();
        }
        if (display != null) {
            display.release();
        }
        if (reader != null) {
            reader.close();
        }
        Bundle result = new Bundle();
        result.putString("path", path);
        // A null path means failure, sent as result 0 with a null "path". Otherwise result 1
        // carries the file path.
        receiver.send(path != null ? 1 : 0, result);
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (thread != null) {
            // quitSafely lets messages that are already due run, but it drops delayed ones, such
            // as a timeout that has not fired yet.
            thread.quitSafely();
        }
        super.onDestroy();
    }
}
