/*
 * Runs one of three jobs, chosen by kind. Kind 0 turns a tile-add request result into a boolean
 * reply and enables the capture tile. Kind 1 saves PNG bytes to the gallery and posts the reply to
 * the UI thread. Any other kind copies a content URI into the cache and posts the path to
 * IncomingReporter. The types of payload and callback depend on kind, so the constructor and the
 * kind must agree.
 */
package app.tasks;

import android.app.StatusBarManager;
import android.net.Uri;
import android.util.Log;

import com.snipmarker.app.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import util.StreamUtils;

import capture.TaskRunner;

import channel.ReplyChannel;

import reply.ErrorReply;

public final class TaskRunnable implements Runnable {

    /**
     * The Integer constructor fixes this at 0, while the four-argument one accepts any value.
     * Every value other than 0 and 1 selects the URI copy.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * This holds an Integer for kind 0, a Map with png and name keys for kind 1, or a Uri
     * otherwise. Run casts it without checks.
     */
    public final Object payload;
    /**
     * This is a ReplyChannel for kinds 0 and 1, and the source String passed on to
     * IncomingReporter otherwise.
     */
    public final Object callback;

    public TaskRunnable(Integer num, MainActivity mainActivity, ReplyChannel replyChannel) {
        this.kind = 0;
        this.payload = num;
        this.activity = mainActivity;
        this.callback = replyChannel;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Integer num = (Integer) this.payload;
                ReplyChannel replyChannel = (ReplyChannel) this.callback;
                // Only added and already added count as enabled. A null or any other value replies
                // false without updating the tile.
                boolean enabled = (num != null && num.intValue() == StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ADDED)
                        || (num != null && num.intValue() == StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ALREADY_ADDED);
                if (enabled) {
                    StreamUtils.updateCaptureTile(this.activity, true);
                }
                replyChannel.success(enabled);
                return;
            }
            case 1: {
                Map map = (Map) this.payload;
                ReplyChannel replyChannel = (ReplyChannel) this.callback;
                try {
                    Object png = map.get("png");
                    // getClass throws NullPointerException on a missing key, so an absent png or
                    // name reaches the catch and is replied as an error.
                    png.getClass();
                    byte[] pngBytes = (byte[]) png;
                    Object name = map.get("name");
                    name.getClass();
                    this.activity.saveToGallery(pngBytes, (String) name);
                    MainActivity mainActivity = this.activity;
                    // The success reply is posted to the UI thread instead of being sent from this
                    // thread.
                    mainActivity.runOnUiThread(new TaskRunner(6, replyChannel));
                    return;
                } catch (Exception e) {
                    Log.w("SnipMarker", "saveToGallery failed", e);
                    this.activity.runOnUiThread(new ErrorReply(1, replyChannel, e));
                    return;
                }
            }
            default: {
                Uri uri = (Uri) this.payload;
                String source = (String) this.callback;
                // A null type, or any type other than gif, webp or jpeg, keeps png.
                String extension = "png";
                String path = null;
                try {
                    File incomingDir = new File(this.activity.getCacheDir(), "incoming");
                    // The result is ignored. If the directory cannot be made, FileOutputStream
                    // throws and path stays null.
                    incomingDir.mkdirs();
                    String type = this.activity.getContentResolver().getType(uri);
                    if (type != null) {
                        switch (type) {
                            case "image/gif":
                                extension = "gif";
                                break;
                            case "image/webp":
                                extension = "webp";
                                break;
                            case "image/jpeg":
                                extension = "jpg";
                                break;
                        }
                    }
                    // Each name carries the current time in milliseconds, so a JPEG becomes in_
                    // followed by that number and .jpg.
                    File target = new File(incomingDir, "in_" + System.currentTimeMillis() + "." + extension);
                    InputStream input = this.activity.getContentResolver().openInputStream(uri);
                    // A null stream skips the copy and leaves path null, which the reporter treats
                    // as unreadable.
                    if (input != null) {
                        // Copy the content into the cache file, closing both streams.
                        try {
                            FileOutputStream output = new FileOutputStream(target);
                            try {
                                StreamUtils.copy(input, output);
                            } catch (Throwable t) {
                                // Passes output and the pending throwable to closeFinally, then
                                // rethrows so the outer handler does the same for input.
                                StreamUtils.closeFinally(output, t);
                                throw t;
                            }
                            output.close();
                        } catch (Throwable t) {
                            StreamUtils.closeFinally(input, t);
                            throw t;
                        }
                        input.close();
                        // Path is set only once both streams closed without error. Otherwise the
                        // reporter receives null.
                        path = target.getAbsolutePath();
                    }
                } catch (Exception e) {
                    Log.w("SnipMarker", "incoming: copy failed", e);
                }
                // This runs whether the copy succeeded or not, so every request gets a report.
                this.activity.runOnUiThread(new IncomingReporter(path, uri, this.activity, source));
                return;
            }
        }
    }

    /**
     * The caller must pair kind with matching payload and callback types, because run casts them
     * by kind.
     */
    public TaskRunnable(MainActivity mainActivity, Object payload, Object callback, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.payload = payload;
        this.callback = callback;
    }
}
