/*
 * Runs on the UI thread once an incoming content copy has finished, and reports the result to the
 * activity as a map holding the source and the cached file path.
 */
package app.tasks;

import android.net.Uri;
import android.util.Log;

import collections.ParamMap;

import com.snipmarker.app.MainActivity;

import pairs.KeyValue;

public final class IncomingReporter implements Runnable {

    public final String path;
    public final Uri uri;
    public final MainActivity activity;
    public final String source;

    public IncomingReporter(String path, Uri uri, MainActivity mainActivity, String source) {
        this.path = path;
        this.uri = uri;
        this.activity = mainActivity;
        this.source = source;
    }

    @Override
    public final void run() {
        String path = this.path;
        MainActivity mainActivity = this.activity;
        String source = this.source;
        // A null path means the copy threw or no stream could be opened. The receiver still gets a
        // message, with an empty path and an error of unreadable.
        if (path == null) {
            Log.w("SnipMarker", "incoming: cannot read " + this.uri);
            mainActivity.sendIncoming(ParamMap.mapOf(new KeyValue("path", ""), new KeyValue("source", source), new KeyValue("error", "unreadable")));
            return;
        }
        mainActivity.sendIncoming(ParamMap.mapOf(new KeyValue("path", path), new KeyValue("source", source)));
    }
}
