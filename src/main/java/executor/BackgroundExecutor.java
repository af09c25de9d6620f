/*
 * A static singleton owning one four-thread pool; execute queues each runnable, which waits in the
 * pool's unbounded queue while all four threads are busy.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A fixed pool of background (daemon) threads for loading and downloading. */
public class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "background");
        // Lets the JVM exit while pool threads are still running.
        thread.setDaemon(true);
        return thread;
    });

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
