/*
 * A TextView subclass that only forwards its context to TextView.
 */
package widget;

import android.content.Context;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {
    public AutoSizeTextView(Context context) {
        super(context);
    }
}
