package concurrent;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import capture.TaskRunner;

/**
 * Runs the tasks handed to it one at a time, in order, on the executor it wraps. Each task is
 * queued and a TaskRunner of kind 3 drains the queue.
 */
public final class SerialExecutor implements Executor {
    public final Executor executor;
    public final ConcurrentLinkedQueue tasks = new ConcurrentLinkedQueue();
    public final AtomicBoolean active = new AtomicBoolean();

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public final void execute(Runnable task) {
        this.tasks.add(task);
        this.executor.execute(new TaskRunner(3, this));
    }
}
