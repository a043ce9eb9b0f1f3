/*
 * Runs statistics tasks on one background thread that has its own Looper, created once as a
 * singleton. post hands a Runnable to that thread's Handler. If the current thread has left its
 * loop, post first starts a replacement.
 */
package com.baidu.frontia.base.stat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StatisticThread {

    private static final String TAG = "StatisticThread";
    private static volatile StatisticThread instance = null;
    private WorkerThread worker = new WorkerThread();

    public static StatisticThread getInstance() {
        if (instance == null) {
            synchronized (StatisticThread.class) {
                if (instance == null) {
                    instance = new StatisticThread();
                }
            }
        }

        return instance;
    }

    // need to start worker
    private StatisticThread() {
        worker.start();
    }

    public synchronized void post(Runnable r) {
        if (worker == null || !worker.isRunning()) {
            Log.d(TAG, "create a new worker to post statistics data");
            worker = new WorkerThread();
            worker.start();
            worker.postWhenReady(r);
        } else {
            worker.postWhenReady(r);
        }
    }

    class WorkerThread extends Thread {
        private volatile Handler handler;
        private volatile boolean running = false;

        /**
         * Marked running before start, so a post made right after creation reuses this worker
         * instead of replacing it.
         */
        public WorkerThread() {
            running = true;
        }

        @Override
        public void run() {
            running = true;
            Looper.prepare();
            handler = new Handler();
            Looper.loop();
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        public void postWhenReady(Runnable r) {
            // Yields until run() has created the handler; if the thread dies first, the loop ends
            // and r is dropped.
            while (handler == null && isAlive()) {
                Thread.yield();
            }
            if (handler != null) {
                handler.post(r);
            }
        }
    }
}
