/*
 * Stand-in of the host platform: a named pool of daemon threads that runs each task with the
 * request context it is given.
 */
package kd.bos.threads;

import java.util.concurrent.ExecutorService;

import kd.bos.context.RequestContext;

public class ThreadPool {

    private final ExecutorService executor;

    ThreadPool(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(Runnable task, RequestContext context) {
        executor.execute(ThreadPools.withContext(task, context));
    }
}
