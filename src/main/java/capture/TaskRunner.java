/*
 * One Runnable class dispatching on kind, so several small deferred jobs share a class; kind
 * decides how target is cast and used. Kind 0 closes the consent activity, 1 fails a capture still
 * unfinished, 2 sends deferred process pause and stop events, 3 drains one task from a
 * SerialExecutor and reposts itself, 5 prefetches the default font manager, and kinds above 5 or
 * below 0 reply null on a ReplyChannel. A target of the wrong type for its kind throws
 * ClassCastException when run.
 */
package capture;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import channel.ReplyChannel;

import com.snipmarker.app.capture.CaptureConsentActivity;
import com.snipmarker.app.capture.CaptureService;

import concurrent.SerialExecutor;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import startup.FlutterStartup;

public final class TaskRunner implements Runnable {
    public final Object target;
    public final int kind;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                CaptureConsentActivity captureConsentActivity = (CaptureConsentActivity) target;
                captureConsentActivity.close();
                return;
            case 1:
                // Checking finished keeps a late run from reporting failure after a result was
                // already delivered.
                CaptureService captureService = (CaptureService) target;
                if (!captureService.finished) {
                    captureService.complete(null);
                    return;
                }
                return;
            case 2:
                // For example, if an activity resumed again before this ran, resumedCounter is 1
                // and no pause is sent; stop then depends on pauseSent from an earlier pause.
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) target;
                LifecycleRegistry registry = owner.registry;
                // PAUSE is sent only when no activity is resumed, and STOP only when none is started
                // and pause was sent, whether here or earlier.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                    return;
                }
                return;
            case 3:
                // Runs one task per turn rather than the whole queue, so each task takes its own
                // executor turn.
                SerialExecutor serialExecutor = (SerialExecutor) target;
                Executor executor = serialExecutor.executor;
                ConcurrentLinkedQueue concurrentLinkedQueue = serialExecutor.tasks;
                AtomicBoolean atomicBoolean = serialExecutor.active;
                // only one drain at a time; reschedule while tasks remain
                if (atomicBoolean.compareAndSet(false, true)) {
                    try {
                        Runnable runnable = (Runnable) concurrentLinkedQueue.poll();
                        if (runnable != null) {
                            runnable.run();
                        }
                    } finally {
                        // This runs even if the task threw; a run that lost the compareAndSet
                        // while this one was active just returned, so the repost here picks up
                        // what is left.
                        atomicBoolean.set(false);
                        if (!concurrentLinkedQueue.isEmpty()) {
                            executor.execute(new TaskRunner(3, serialExecutor));
                        }
                    }
                    return;
                }
                return;
            case 4:
                ((io.flutter.plugin.platform.i_2) target).c(false);
                return;
            // Starts the font manager prefetch through the loader's FlutterJNI instance.
            case 5:
                ((FlutterStartup) target).loader.flutterJni.prefetchDefaultFontManager();
                return;
            default:
                ((ReplyChannel) target).success(null);
                return;
        }
    }
}
