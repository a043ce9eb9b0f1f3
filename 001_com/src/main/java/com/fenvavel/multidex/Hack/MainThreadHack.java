/*
 * Produces one cached object from HackSupport.support.resolve and always computes it on the main
 * thread. A main-thread caller resolves it directly with null. Any other caller posts
 * FetchRunnable to the main looper and blocks until it notifies, then rethrows any failure it
 * stored.
 */
package com.fenvavel.multidex.Hack;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHack {
    /**
     * Null means not yet computed. A null result is recomputed on the next call.
     */
    private static Object cached;
    private static Exception fetchError;

    public static Object getOnMainThread() throws Exception {
        // computed once, then served from the cache
        if (null == cached) {
            if (Thread.currentThread().getId() == Looper.getMainLooper()
                    .getThread().getId()) {
                cached = HackSupport.support.resolve(null);
            } else {
                // run on the main thread and wait for the result
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The post is made while holding the monitor, so the runnable's synchronized
                // notify cannot run until wait() releases it, and the wake-up is not lost.
                synchronized (HackSupport.support) {
                    mainHandler.post(new FetchRunnable());
                    HackSupport.support.wait();
                    if (null != fetchError) {
                        // The error is cleared before rethrowing so a later call can try again.
                        Exception e = fetchError;
                        fetchError = null;
                        throw e;
                    }
                }
            }
        }
        return cached;
    }

    public static class FetchRunnable implements Runnable {
        @Override
        public void run() {
            try {
                cached = HackSupport.support
                        .resolve(HackSupport.provider.get());
            } catch (Exception e) {
                // The notify below still runs, so the waiting caller rethrows the stored error.
                e.printStackTrace();
                fetchError = e;
            }
            synchronized (HackSupport.support) {
                HackSupport.support.notify();
            }
        }
    }
}
