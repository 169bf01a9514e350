/*
 * Process-wide holder of a cached thread pool. getInstance builds it lazily with double-checked
 * locking on the volatile field, so concurrent callers share at most one instance. execute
 * forwards non-null tasks to the pool.
 */
package app.sdk.core.base.common.concurrent.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 全局线程池
 */

public class TaskExecutor {


    public static volatile TaskExecutor instance;

    public ExecutorService executor = Executors.newCachedThreadPool();

    public LinkedBlockingDeque<Object> taskQueue = new LinkedBlockingDeque<>();

    public TaskExecutor() {
        init();
    }

    public final void init() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        // Null tasks are dropped here rather than passed to the executor, which rejects them with
        // an exception.
        if (task == null) {
            return;
        }
        executor.execute(task);
    }


}
