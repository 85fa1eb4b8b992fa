/*
 * Static wrappers around newer platform calls: typed Intent extra lookups, package-query flag
 * objects, ImageReader.Builder settings, back-callback registration and the quick-settings tile
 * request. Apart from the empty doNothing, each method makes one platform call with fixed
 * arguments and keeps no state. The builder helpers each change one setting on an
 * ImageReader.Builder, such as one returned by imageReaderBuilder, before it is built.
 */
package capture;

import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.net.Uri;
import android.os.ResultReceiver;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.concurrent.Executor;

import app.tasks.ActivityResultConsumer;

public abstract class ApiCompat {
    /**
     * The typed lookup returns null when the "data" extra is absent or is not an Intent; callers
     * get it back as a plain Object.
     */
    public static Object dataExtra(Intent intent) {
        return intent.getParcelableExtra("data", Intent.class);
    }

    public static void disableHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void doNothing() {
    }

    public static Object streamUriExtra(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class);
    }

    /**
     * Registers at default priority, so callbacks registered at a higher priority on the same
     * dispatcher are invoked before this one.
     */
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static PackageManager.ResolveInfoFlags resolveAllInfoFlags() {
        // Keeps only activities that accept CATEGORY_DEFAULT.
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Asks for the requested-permissions arrays to be filled in on the returned PackageInfo.
     */
    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    /**
     * A flag value of 0 applies no match filter, unlike resolveAllInfoFlags.
     */
    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static ImageReader.Builder imageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static Object chosenComponentExtra(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }

    /**
     * Blocks the calling thread with no timeout until the fence signals.
     */
    public static void awaitFence(SyncFence syncFence) {
        syncFence.awaitForever();
    }

    public static Object receiverExtra(Intent intent) {
        return intent.getParcelableExtra("receiver", ResultReceiver.class);
    }

    /**
     * Caps how many images may be acquired at once; further acquires fail until earlier images are
     * closed.
     */
    public static void limitImages(ImageReader.Builder imageReaderBuilder) {
        imageReaderBuilder.setMaxImages(7);
    }

    public static void setUsageFlags(ImageReader.Builder imageReaderBuilder) {
        imageReaderBuilder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    /**
     * Images in PRIVATE format expose no CPU-readable planes, so pixels from such a reader cannot
     * be copied the way FrameSaver does.
     */
    public static void setPrivateFormat(ImageReader.Builder imageReaderBuilder) {
        imageReaderBuilder.setImageFormat(ImageFormat.PRIVATE);
    }

    /**
     * Asks the system to offer this component as a quick-settings tile under a fixed label; the
     * user's answer is delivered to the consumer on the given executor.
     */
    public static void addTileService(StatusBarManager statusBarManager, ComponentName componentName, Icon icon, Executor executor, ActivityResultConsumer activityResultConsumer) {
        statusBarManager.requestAddTileService(componentName, "Snip Marker", icon, executor, activityResultConsumer);
    }

    public static void setNotHidden(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }
}
