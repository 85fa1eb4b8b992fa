/*
 * Robolectric tests of the capture flow from a tile press to Flutter. A consented capture delivers
 * a PNG the size of the display, and a refusal starts no service. A stopped projection or a
 * missing frame each give exactly one failure toast. requestAddTile replies with the outcome of
 * the prompt.
 */
package com.snipmarker.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.util.DisplayMetrics;

import com.snipmarker.app.capture.CaptureConsentActivity;
import com.snipmarker.app.capture.CaptureService;
import com.snipmarker.app.capture.CaptureTileService;

import io.flutter.embedding.engine.dart.DartExecutor.Answer;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standins.ShadowAddTilePrompt;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tilePressEndsInAPngOfTheDisplaySentToFlutter() {
        // Runs the whole chain: consent, then the capture service, then the MainActivity it
        // starts. That activity's first message to Dart carries the file.
        CaptureConsentActivity consent = StartApp.pressTile(Activity.RESULT_OK);
        StartApp.runCapture(StartApp.startCaptureService());
        assertTrue(consent.isFinishing());
        Map message = (Map) StartApp.dart(StartApp.openStartedActivity()).toDart.get(0).arguments;
        assertEquals("capture", message.get("source"));
        File png = new File((String) message.get("path"));
        assertEquals(new File(context.getCacheDir(), "captures"), png.getParentFile());
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The PNG must match the display metrics the service used to size its ImageReader, so a
        // cropped or scaled image fails here.
        assertEquals(metrics.widthPixels, bitmap.getWidth());
        assertEquals(metrics.heightPixels, bitmap.getHeight());
        // A successful capture shows no toast; only failures do, as assertFailedOnce checks.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedConsentClosesWithoutCapturing() {
        CaptureConsentActivity consent = StartApp.pressTile(Activity.RESULT_CANCELED);
        assertTrue(consent.isFinishing());
        // A null service shows that a refused consent never started CaptureService.
        assertNull(StartApp.startCaptureService());
    }

    private static void assertFailedOnce(CaptureConsentActivity consent, CaptureService service) {
        StartApp.runCapture(service);
        // Advancing the clock by TIMEOUT_MS makes the timeout task due, and idling the capture
        // looper runs it. The main looper is idled next, so the result posted through the
        // receiver's handler reaches the consent activity.
        ShadowSystemClock.advanceBy(Duration.ofMillis(CaptureService.TIMEOUT_MS));
        shadowOf(service.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one toast shows that a second trigger, arriving after the capture has already
        // ended, is ignored by the finished flag.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Snip Marker: capture failed", ShadowToast.getTextOfLatestToast());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void projectionStoppedBeforeAFrameFailsOnce() {
        CaptureConsentActivity consent = StartApp.pressTile(Activity.RESULT_OK);
        CaptureService service = StartApp.startCaptureService();
        // Stopping the projection before any frame fires the stop callback on the capture thread.
        // The failure comes from that callback, and the later timeout must add nothing.
        service.projection.stop();
        assertFailedOnce(consent, service);
    }

    @Test
    public void noFrameTimesOutOnce() {
        CaptureConsentActivity consent = StartApp.pressTile(Activity.RESULT_OK);
        CaptureService service = StartApp.startCaptureService();
        // Here the timeout fires first. assertFailedOnce then advances the clock again and still
        // expects a single toast.
        ShadowSystemClock.advanceBy(Duration.ofMillis(CaptureService.TIMEOUT_MS));
        shadowOf(service.handler.getLooper()).idle();
        assertFailedOnce(consent, service);
    }

    private static Object requestAddTile(MainActivity activity) {
        Answer answer = StartApp.dart(activity).callFromDart(MainActivity.CHANNEL, "requestAddTile", null);
        StartApp.runUntil(() -> answer.answered);
        return answer.result;
    }

    @Test
    public void requestAddTileRepliesAndOnlyAnAddedTileIsUpdated() {
        MainActivity activity = StartApp.launch(new Intent(Intent.ACTION_MAIN));
        // TILE_STATE is static, so it is set to a known value before the checks.
        CaptureTileService.TILE_STATE = Tile.STATE_INACTIVE;
        ShadowAddTilePrompt.refuse = true;
        // A refused prompt replies false and leaves the tile state untouched. An accepted one
        // replies true and marks the tile active, and a repeated request still replies true.
        assertEquals(false, requestAddTile(activity));
        assertEquals(Tile.STATE_INACTIVE, CaptureTileService.TILE_STATE);
        ShadowAddTilePrompt.refuse = false;
        assertEquals(true, requestAddTile(activity));
        assertEquals(Tile.STATE_ACTIVE, CaptureTileService.TILE_STATE);
        assertEquals(true, requestAddTile(activity));
    }
}
