/*
 * Parcelable creator serving two types, selected by kind: kind 0 restores the AbsSavedState
 * family, where only the shared EMPTY_STATE can be rebuilt, and any other kind builds a
 * WidgetSavedState. Both createFromParcel overloads follow the same branches; they differ only in
 * the class loader used for nested parcelables.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

import errors.Errors;
import widget.WidgetSavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // The array has the requested length with every slot null, e.g. size 3 gives three empty
        // slots.
        switch (this.kind) {
            case 0:
                return new AbsSavedState[size];
            default:
                return new WidgetSavedState[size];
        }
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (this.kind) {
            case 0:
                EmptySavedState result;
                // A null superState maps back to the single EMPTY_STATE instance, so identity
                // checks against it, as in the AbsSavedState constructor, still hold after a
                // restore.
                Parcelable superState = in.readParcelable(loader);
                if (superState == null) {
                    result = AbsSavedState.EMPTY_STATE;
                } else {
                    Errors.illegalState("superState must be null");
                    result = null;
                }
                return result;
            default:
                return new WidgetSavedState(in, loader);
        }
    }

    @Override // android.os.Parcelable.Creator, android.os.Parcelable.ClassLoaderCreator
    public final Object createFromParcel(Parcel parcelable) {
        switch (this.kind) {
            case 0:
                EmptySavedState result;
                // With a null loader, readParcelable uses the default class loader, and
                // WidgetSavedState is likewise given null.
                Parcelable superState = parcelable.readParcelable(null);
                if (superState == null) {
                    result = AbsSavedState.EMPTY_STATE;
                } else {
                    Errors.illegalState("superState must be null");
                    result = null;
                }
                return result;
            default:
                return new WidgetSavedState(parcelable, null);
        }
    }
}
