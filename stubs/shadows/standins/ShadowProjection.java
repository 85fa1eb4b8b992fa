// Stand-in for a device's MediaProjection, which Robolectric lacks: its virtual display posts a
// frame to its surface every 16 ms on the main looper while the projection lives, and stop()
// calls each registered callback's onStop on its handler.
package standins;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaProjection.class)
public class ShadowProjection {
    private final Map<MediaProjection.Callback, Handler> callbacks = new LinkedHashMap<>();
    private boolean stopped;

    /**
     * The context, projection binder and display manager are all ignored, so no system projection
     * service stands behind this projection.
     */
    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
    }

    @Implementation
    protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
        callbacks.put(callback, handler);
    }

    /**
     * The callback and handler arguments are ignored here, while Android hands them to the new
     * virtual display.
     */
    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (ShadowProjection.this) {
                    if (stopped) {
                        return;
                    }
                    Canvas canvas = surface.lockCanvas(null);
                    surface.unlockCanvasAndPost(canvas);
                }
                main.postDelayed(this, 16);
            }
        }, 16);
        return RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .createVirtualDisplay(name, width, height, dpi, surface, flags);
    }

    @Implementation
    protected synchronized void stop() {
        stopped = true;
        for (Map.Entry<MediaProjection.Callback, Handler> entry : callbacks.entrySet()) {
            entry.getValue().post(entry.getKey()::onStop);
        }
    }
}
