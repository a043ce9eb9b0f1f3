/*
 * An immutable snapshot: all six values are fixed in the constructor and only read afterwards, so
 * a new state means a new instance.
 */
package com.fenvavel.opensdk.lan.model;

/**
 * State of a long-running camera command (the AI face storage job): its flags, progress and
 * retry count.
 */
public class CommandStatus {

    private boolean success;
    private boolean cancelled;
    private boolean finished;
    private boolean paused;
    private int progress;
    private int retryCount;

    /**
     * Argument order is four flags, then progress, then retry count; the class does not check flag
     * combinations or the progress range.
     */
    public CommandStatus(boolean success, boolean cancelled, boolean finished, boolean paused, int progress, int retryCount) {
        this.success = success;
        this.cancelled = cancelled;
        this.finished = finished;
        this.paused = paused;
        this.progress = progress;
        this.retryCount = retryCount;
    }

    public boolean getSuccess() {
        return success;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public boolean getFinished() {
        return finished;
    }

    public boolean getPaused() {
        return paused;
    }

    public int getProgress() {
        return progress;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
