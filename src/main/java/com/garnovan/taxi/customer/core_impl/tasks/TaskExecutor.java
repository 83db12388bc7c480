/*
 * Queues runnables on an unbounded static queue that one manager thread drains, handing each
 * runnable to a fixed pool of five workers. execute starts the manager under a lock on the single
 * instance, both on first use and after the manager has died, and only then enqueues. Each worker
 * thread registers with the logger once under a numbered name, tracked by thread id in a shared
 * map. Errors while enqueuing or dispatching are logged rather than thrown.
 */
package com.garnovan.taxi.customer.core_impl.tasks;

import com.garnovan.core.lib.utils.L;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskExecutor {
    /**
     * At most five tasks run at once; any tasks beyond that wait inside the pool.
     */
    private static Executor executor = Executors.newFixedThreadPool(5);

    // Marker that stops the queue manager when taken from the queue.
    private static final Object POISON_OBJECT = new Object();

    @SuppressWarnings("unchecked")
    private static LinkedBlockingQueue<Runnable> outQueue = new LinkedBlockingQueue();

    /**
     * Serves as the lock in execute and as the enclosing instance that QueueManager and
     * registeredThreads need.
     */
    private static final TaskExecutor instance = new TaskExecutor();

    private static QueueManager queueManager = null;

    private static int threadCounter = 0;

    public static void execute(final Runnable runnable) {
        if (runnable != null) {
            try {
                synchronized (instance) {
                    // Checking and starting inside one lock stops two concurrent callers from
                    // starting two managers.
                    if (queueManager == null || !queueManager.isAlive()) {
                        instance.startManger();
                    }
                }

                outQueue.put(runnable);
            } catch (Throwable x) {
                L.warn("x in TaskExecutor.execute", x);
            }
        }
    }

    class QueueManager extends Thread {
        @Override
        public void run() {
            super.run();

            while (true) {
                try {
                    Runnable runnable = outQueue.take();

                    // The loop ends only on this exact marker object; anything else goes to the
                    // pool.
                    if (runnable == POISON_OBJECT) {
                        break;

                    } else {

                        final Runnable r = runnable;

                        executor.execute(new Runnable() {
                            public void run() {
                                int tid = android.os.Process.myTid();

                                // Register each pool thread with the logger once, under a short name.
                                synchronized (registeredThreads) {
                                    if (registeredThreads.get(tid) == null) {
                                        // The counter is read and incremented under the map lock,
                                        // so the first two new threads get task_1 and task_2.
                                        threadCounter++;

                                        String shortName = "task_" + threadCounter;
                                        registeredThreads.put(tid, shortName);
                                        L.registerThread(shortName);
                                    }
                                }

                                r.run();
                            }
                        });
                    }
                } catch (Throwable x) {
                    L.warn("x in TaskExecutor.QueueManager.run", x);
                }
            }
        }
    }

    private void startManger() {
        queueManager = new QueueManager();
        queueManager.start();
    }

    private Map<Integer, String> registeredThreads = new HashMap<Integer, String>();
}
