/*
 * Keeps status and progress listener lists for setup implementations and passes each notification
 * to every registered listener in registration order. All methods lock on the instance, so
 * listeners run while the lock is held and other threads block until they return.
 */
package com.fenvavel.opensdk.setup.conn;

import java.util.ArrayList;
import java.util.List;

public abstract class SetupListenerSupport implements SetupListener {
    private List<StatusListener> statusListeners;
    private List<ProgressListener> progressListeners;

    @Override
    public synchronized void addStatusListener(StatusListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice.
        getStatusListeners().add(listener);
    }

    @Override
    public synchronized void addProgressListener(ProgressListener listener) {
        getProgressListeners().add(listener);
    }
    @Override
    public synchronized void clearListeners() {
        getStatusListeners().clear();
        getProgressListeners().clear();
    }

    protected synchronized void notifyStatus(SetupStatus status) {
        List<StatusListener> listeners = getStatusListeners();
        if (listeners != null && listeners.size() > 0) {
            // The size is reread on each pass, so a listener added from inside a callback on this
            // thread is called in the same round, and clearing the list ends the round.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onStatus(status);
            }
        }
    }

    protected synchronized void notifyProgress(int progress) {
        List<ProgressListener> listeners = getProgressListeners();
        if (listeners != null && listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onProgress(progress);
            }
        }
    }

    /**
     * Created lazily on first use and reached only from synchronized methods.
     */
    private List<ProgressListener> getProgressListeners() {
        if (progressListeners==null) {
            progressListeners = new ArrayList<>();
        }
        return progressListeners;
    }

    private List<StatusListener> getStatusListeners() {
        if (statusListeners==null) {
            statusListeners = new ArrayList<>();
        }
        return statusListeners;
    }
}
