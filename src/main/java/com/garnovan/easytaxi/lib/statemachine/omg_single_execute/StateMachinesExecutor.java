/*
 * Process-wide singleton that runs submitted runnables on a five-thread pool. A non-daemon
 * dispatcher thread, started when the class is initialized, moves each runnable from an unbounded
 * queue to the pool, so addRunnable never blocks and up to five tasks run at once, letting later
 * ones finish before earlier ones.
 */
package com.garnovan.easytaxi.lib.statemachine.omg_single_execute;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class StateMachinesExecutor {

	private static final StateMachinesExecutor instance = new StateMachinesExecutor();

	private Thread dispatcherThread = null;

	private BlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();

	private ExecutorService executor = Executors.newFixedThreadPool(5);

	private StateMachinesExecutor() {
		dispatcherThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						Runnable runnable = events.take();
						executor.execute(runnable);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		});
		dispatcherThread.setName("Executor state machine");
		dispatcherThread.setDaemon(false);
		dispatcherThread.start();
	}

	public static StateMachinesExecutor getInstance() {
		return instance;
	}

	public void addRunnable(Runnable runnable) {
		events.add(runnable);
	}

}
