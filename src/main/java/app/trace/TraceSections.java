/*
 * Begins Android trace sections after cutting long names to 124 characters plus an ellipsis and
 * passing them through StringUtils.sanitize.
 */
package app.trace;

import android.os.Trace;

import text.StringUtils;

public abstract class TraceSections implements AutoCloseable {

    public static String truncateTraceName(String traceName) {
        if (traceName.length() < 124) {
            return traceName;
        }
        // A 130-character name becomes 127: its first 124 characters plus three dots.
        return traceName.substring(0, 124).concat("...");
    }

    public static void beginTrace(String traceName) {
        Trace.beginSection(StringUtils.sanitize(truncateTraceName(traceName)));
    }
}
