// Stand-in for androidx.lifecycle's LifecycleRegistry (its AAR is not served as a jar): it moves
// to each handled event's state and records the events in order. It has no observers.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {
    public final List<Lifecycle.Event> events = new ArrayList<>();
    private Lifecycle.State state = Lifecycle.State.INITIALIZED;

    public void handleLifecycleEvent(Lifecycle.Event event) {
        events.add(event);
        state = event.getTargetState();
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
    }

    @Override
    public Lifecycle.State getCurrentState() {
        return state;
    }
}
