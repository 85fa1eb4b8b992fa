/*
 * Hosts the Flutter UI and links it to Android over one method channel. Calls from Dart either
 * queue a gallery save on a serial background executor or ask the system to add the capture tile,
 * and each is answered through its reply object. The intents the activity is launched with, and
 * any new ones it receives, are checked for a captured image path, which is reported at once, or
 * for a shared stream, which is copied on the executor. Both kinds reach Dart as an "incoming"
 * call through sendIncoming, which needs configureFlutterEngine to have set the channel first.
 */
package com.snipmarker.app;

import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import app.tasks.ActivityResultConsumer;
import app.tasks.IncomingReporter;
import app.tasks.TaskRunnable;

import capture.ApiCompat;

import com.snipmarker.app.capture.CaptureTileService;

import concurrent.SerialExecutor;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The Flutter screen's host. Its one method channel serves "saveToGallery" and "requestAddTile",
 * and carries "incoming" images (shared into the app or captured) to the Dart side.
 */
public class MainActivity extends FlutterActivity {
    public static final String CHANNEL = "com.snipmarker.app/channel";
    public static final String EXTRA_CAPTURE = "capture";

    /**
     * Tasks run one at a time, in the order they were submitted, on a cached pool. Saves and share
     * copies therefore never overlap.
     */
    private final SerialExecutor serialExecutor = new SerialExecutor(Executors.newCachedThreadPool());
    private MethodChannel channel;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        channel.setMethodCallHandler((call, reply) -> {
            switch (call.method) {
                case "saveToGallery":
                    // Kind 1 makes the task a gallery save. MainActivityTest shows that a map with
                    // no "png" entry is answered with error code "save_failed" instead of success.
                    serialExecutor.execute(new TaskRunnable(this, call.arguments, reply, 1));
                    break;
                case "requestAddTile":
                    // ActivityResultConsumer answers the reply later. It replies false when the
                    // prompt is refused and true when the tile is added or already present, and
                    // CaptureTest shows that only the added case sets the tile active.
                    ApiCompat.addTileService(getSystemService(StatusBarManager.class),
                            new ComponentName(this, CaptureTileService.class),
                            Icon.createWithResource(this, R.drawable.ic_snip), getMainExecutor(),
                            new ActivityResultConsumer(this, reply));
                    break;
                default:
                    // Unknown methods get an error reply whose message is the method name.
                    reply.error("unimplemented", call.method, null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which in FlutterActivity attaches the engine and calls
        // configureFlutterEngine. Reporting a capture any earlier would find channel still null.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, not the one that first
        // launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String captured = intent.getStringExtra(EXTRA_CAPTURE);
        // A capture path wins over a share. A capture is already a file, so it is reported here on
        // this thread. A shared stream is copied on the executor as kind 2, and a send with no
        // stream URI is ignored.
        if (captured != null) {
            new IncomingReporter(captured, null, this, "capture").run();
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = (Uri) ApiCompat.streamUriExtra(intent);
            if (uri != null) {
                serialExecutor.execute(new TaskRunnable(this, uri, "share", 2));
            }
        }
    }

    public void sendIncoming(Map message) {
        channel.invokeMethod("incoming", message);
    }

    /**
     * Inserts a PNG image with that display name into MediaStore and writes the bytes to it.
     */
    public void saveToGallery(byte[] png, String name) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert can return null when the provider refuses the row. Both this failure and a
        // missing stream become IOExceptions, so the caller handles a single failure type.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("MediaStore refused " + name);
        }
        // try-with-resources closes the stream even when write throws.
        try (OutputStream output = getContentResolver().openOutputStream(uri)) {
            if (output == null) {
                throw new IOException("no stream for " + uri);
            }
            output.write(png);
        }
    }
}
