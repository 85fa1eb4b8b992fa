package state;

/**
 * The class of AbsSavedState.EMPTY_STATE, the state that has no super state.
 */
public final class EmptySavedState extends AbsSavedState {
    EmptySavedState() {
        super();
    }
}
