/*
 * Executor that queues each task on the Android main thread by posting it to a Handler bound to
 * the main Looper.
 */
package com.fenvavel.opensdk.setup;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
