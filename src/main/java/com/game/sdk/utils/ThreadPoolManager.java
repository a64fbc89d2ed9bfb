/*
 * Holds one lazily created executor that runs submitted Runnables in the background. Its work
 * queue is unbounded, so ThreadPoolExecutor never adds threads beyond the single core thread and
 * tasks run one at a time in submission order. Exceptions thrown by a task are captured in the
 * Future that addTask discards.
 */
package com.game.sdk.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/****
 * 线程池
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance = null;

    private ThreadPoolExecutor executor;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    private ThreadPoolManager(){
        Runtime.getRuntime().availableProcessors();
        executor = new ThreadPoolExecutor(1, 4, 2, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
    }

    public void addTask(Runnable runnable){
        executor.submit(runnable);
    }

}
