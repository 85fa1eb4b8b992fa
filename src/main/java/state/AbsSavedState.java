/*
 * Base for saved view state that wraps a parent Parcelable superState and writes it first in the
 * parcel. EMPTY_STATE stands for "no parent state": the public constructor stores it as null, and
 * a null superState read back from a parcel becomes EMPTY_STATE. So the field is null only after
 * construction from EMPTY_STATE or through the no-argument constructor.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

import errors.Errors;

public abstract class AbsSavedState implements Parcelable {
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();
    public static final Parcelable.Creator<AbsSavedState> CREATOR = new SavedStateCreator(0);
    public final Parcelable superState;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        // Subclasses that add fields should call this first, because the parcel constructor reads
        // superState before anything else.
        out.writeParcelable(this.superState, flags);
    }

    public AbsSavedState(Parcelable superState) {
        if (superState != null) {
            this.superState = superState == EMPTY_STATE ? null : superState;
            return;
        }
        // A null argument is rejected; callers with no parent state pass EMPTY_STATE instead.
        Errors.illegalArgument("superState must not be null");
        throw null;
    }

    public AbsSavedState() {
        this.superState = null;
    }

    public AbsSavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        this.superState = superState == null ? EMPTY_STATE : superState;
    }
}
