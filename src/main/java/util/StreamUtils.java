package util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.snipmarker.app.MainActivity;
import com.snipmarker.app.capture.CaptureConsentActivity;
import com.snipmarker.app.capture.CaptureTileService;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
    /**
     * Copies every byte of input to output. Closes neither.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /**
     * Closes after a failure: a failure to close is added to the first one as suppressed, and
     * the caller rethrows the first.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }

    /**
     * Sets the state the capture tile shows and asks the system to have the tile listen, so that
     * it shows it.
     */
    public static void updateCaptureTile(Context context, boolean enabled) {
        CaptureTileService.TILE_STATE = enabled ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;
        TileService.requestListeningState(context, new ComponentName(context, CaptureTileService.class));
    }

    /**
     * Opens MainActivity with the captured PNG's path, which it sends to the Dart side.
     */
    public static void handleCapture(CaptureConsentActivity activity, String path) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_CAPTURE, path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
