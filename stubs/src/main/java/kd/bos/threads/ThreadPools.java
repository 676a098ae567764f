/*
 * Stand-in of the host platform: pools of daemon threads, idle threads ending after a minute. A
 * task handed to an executor runs with a copy of the submitter's request context, as on the host.
 */
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

public final class ThreadPools {

    private ThreadPools() {
    }

    public static ExecutorService newExecutorService(String name, int threads) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), daemonThreads(name)) {
            @Override
            public void execute(Runnable task) {
                super.execute(withContext(task, RequestContext.get()));
            }
        };
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /** The stand-in keeps up to maxThreads threads alive while there is work. */
    public static ThreadPool newCachedThreadPool(String name, int coreThreads, int maxThreads) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreads, maxThreads, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), daemonThreads(name));
        executor.allowCoreThreadTimeOut(true);
        return new ThreadPool(executor);
    }

    /** The task, run with a copy of the context set on the worker and the worker's own restored after. */
    static Runnable withContext(Runnable task, RequestContext context) {
        RequestContext copy = RequestContext.copy(context);
        return () -> {
            RequestContext previous = RequestContext.get();
            RequestContext.set(copy);
            try {
                task.run();
            } finally {
                RequestContext.set(previous);
            }
        };
    }

    private static ThreadFactory daemonThreads(String name) {
        AtomicInteger count = new AtomicInteger();
        return task -> {
            Thread thread = new Thread(task, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
