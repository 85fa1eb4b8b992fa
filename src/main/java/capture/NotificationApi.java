/*
 * Static wrappers for the capture notification channel, the foreground service start and a few
 * view settings used elsewhere: auto-size text, font variations, autofill importance and the sRGB
 * color space. Both notification builders and createChannel use the same channel id "capture", so
 * notifications built here land in the channel created here once it is registered with
 * NotificationManager.
 */
package capture;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorSpace;
import android.util.TypedValue;
import android.view.View;

import com.snipmarker.app.capture.CaptureConsentActivity;
import com.snipmarker.app.capture.CaptureService;

import ui.ContentView;
import widget.AutoSizeTextView;

public abstract class NotificationApi {
    public static void doNothing() {
    }

    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static Notification.Builder newServiceNotificationBuilder(CaptureService captureService) {
        return new Notification.Builder(captureService, "capture");
    }

    public static Notification.Builder newNotificationBuilder(Context context) {
        return new Notification.Builder(context, "capture");
    }

    /**
     * Stops the launcher from showing a badge for notifications in this channel.
     */
    public static void hideBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    /**
     * A service started this way must call startForeground soon after starting; see
     * SurfaceApi.startForeground.
     */
    public static void startServiceForeground(CaptureConsentActivity captureConsentActivity, Intent intent) {
        captureConsentActivity.startForegroundService(intent);
    }

    public static void setUniformSizes(AutoSizeTextView textView, int minSize, int maxSize, int granularity) {
        // All sizes are in pixels.
        textView.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, granularity, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void setUniformPresetSizes(AutoSizeTextView textView, int[] iArr) {
        // Preset sizes are also in pixels.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(iArr, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void markImportantForAutofill(ContentView contentView) {
        contentView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    /**
     * The string uses font-variation-settings syntax, pairs of a four-letter axis tag and a value.
     */
    public static void setFontVariations(AutoSizeTextView textView, String str) {
        textView.setFontVariationSettings(str);
    }

    /**
     * Low importance shows notifications in this channel without sound.
     */
    public static NotificationChannel createChannel() {
        return new NotificationChannel("capture", "Screen capture", NotificationManager.IMPORTANCE_LOW);
    }
}
