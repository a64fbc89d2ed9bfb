// Stand-in for com.ishumei.worker.TaskScheduler (Shumei SDK internals used by com.ishumei.payload):
// runs posted tasks one at a time on one background thread; the queue number is not used.
package com.ishumei.worker;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
	private static final TaskScheduler instance = new TaskScheduler();

	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "smsdk-worker");
			t.setDaemon(true);
			return t;
		}
	});

	public static TaskScheduler getInstance() {
		return instance;
	}

	public void postDelayed(Runnable task, int queue, long delayMillis, boolean highPriority) {
		executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
	}

	public void post(Runnable task, int queue) {
		executor.execute(task);
	}
}
