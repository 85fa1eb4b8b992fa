// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (its AAR is not served as a jar): it
// counts started and resumed activities, says whether pause and stop were sent, and holds the
// process's LifecycleRegistry.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry();
}
