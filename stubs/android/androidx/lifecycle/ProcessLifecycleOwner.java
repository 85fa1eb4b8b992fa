// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (its AAR is not served as a jar):
// a and b count started and resumed activities, c and d say pause and stop were sent, and f is
// the process's LifecycleRegistry.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public final LifecycleRegistry f = new LifecycleRegistry();
}
