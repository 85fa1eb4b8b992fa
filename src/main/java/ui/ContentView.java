/*
 * A plain View subclass that only passes its context through.
 */
package ui;

import android.content.Context;
import android.view.View;

public class ContentView extends View {
    public ContentView(Context context) {
        super(context);
    }
}
