/*
 * Saved widget state that holds nothing beyond its super state. CREATOR rebuilds it from a parcel,
 * and LibraryPartsTest shows that nested instances survive a round trip.
 */
package widget;

import android.os.Parcel;
import android.os.Parcelable;

import state.AbsSavedState;
import state.SavedStateCreator;

public class WidgetSavedState extends AbsSavedState {
    public static final Parcelable.Creator<WidgetSavedState> CREATOR = new SavedStateCreator(1);

    public WidgetSavedState(Parcelable superState) {
        super(superState);
    }

    public WidgetSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
