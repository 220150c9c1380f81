package consent.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A {@link Future} with an {@link Executor} aware method. */
public interface ExecutableFuture<V> extends Future<V> {

    /**
     * The executor is passed per call, so each command can run on a different thread.
     */
    void execute(Runnable command, Executor executor);
}
