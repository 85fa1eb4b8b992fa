package com.snipmarker.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.snipmarker.app.capture.CaptureConsentActivity;
import com.snipmarker.app.capture.CaptureService;
import com.snipmarker.app.capture.CaptureTileService;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as Android would, playing the host's part only:
 * mvn -q -B test -Dtest=StartApp [-Dshare=FILE | -Dtile]. It prints what the app sends to its
 * Flutter side and the toasts it shows. The tests drive the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity;
        if (System.getProperty("tile") != null) {
            pressTile(Activity.RESULT_OK);
            runCapture(startCaptureService());
            activity = openStartedActivity();
        } else if (System.getProperty("share") != null) {
            activity = launch(shareIntent(Uri.fromFile(new File(System.getProperty("share")).getAbsoluteFile())));
            runUntil(() -> !dart(activity).toDart.isEmpty());
        } else {
            activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        }
        System.out.println("MainActivity created; handler registered on " + MainActivity.CHANNEL + ": "
                + dart(activity).handlers.containsKey(MainActivity.CHANNEL));
        for (MethodCall call : dart(activity).toDart) {
            System.out.println("to Flutter: " + call.method + " " + call.arguments);
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    public static Intent shareIntent(Uri uri) {
        return new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
    }

    public static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public static DartExecutor dart(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor();
    }

    /** Lets the app's background threads work and its UI thread take their results. */
    public static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the tile, then answers the consent dialog that it opens. */
    public static CaptureConsentActivity pressTile(int consent) {
        Robolectric.setupService(CaptureTileService.class).onClick();
        Application application = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(application).getNextStartedActivity();
        CaptureConsentActivity activity = Robolectric.buildActivity(CaptureConsentActivity.class, started).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, consent, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the service the consent asked for, as the system does; null when none was asked for. */
    public static CaptureService startCaptureService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent == null ? null : Robolectric.buildService(CaptureService.class, intent).create().startCommand(0, 1).get();
    }

    /** Lets the display post frames, 16 ms apart, until the service has finished. */
    public static void runCapture(CaptureService service) {
        for (int i = 0; i < 200 && !service.finished; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            shadowOf(service.handler.getLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the activity that the app last asked to start. */
    public static MainActivity openStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return launch(intent);
    }
}
