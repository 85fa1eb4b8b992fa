// Stand-in for System UI's add-tile prompt, which Robolectric never answers: the answer goes to
// the consumer on the given executor, "added" the first time a tile is asked for and "already
// added" after that, or "not added" once a test has set refuse.
package standins;

import android.app.StatusBarManager;
import android.content.ComponentName;
import android.graphics.drawable.Icon;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowStatusBarManager;

@Implements(StatusBarManager.class)
public class ShadowAddTilePrompt extends ShadowStatusBarManager {
    public static boolean refuse;
    private static final Set<ComponentName> added = new HashSet<>();

    @Implementation
    protected void requestAddTileService(ComponentName tile, CharSequence label, Icon icon, Executor executor,
            Consumer<Integer> resultCallback) {
        int answer;
        if (refuse) {
            answer = StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_NOT_ADDED;
        } else if (added.add(tile)) {
            answer = StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ADDED;
        } else {
            answer = StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ALREADY_ADDED;
        }
        executor.execute(() -> resultCallback.accept(answer));
    }

    @Resetter
    public static void reset() {
        ShadowStatusBarManager.reset();
        refuse = false;
        added.clear();
    }
}
