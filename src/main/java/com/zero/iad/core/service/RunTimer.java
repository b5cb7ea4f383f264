package com.zero.iad.core.service;

import android.os.Handler;
import android.os.Looper;

import com.zero.iad.core.utils.AdLogUtil;

/**
 * One-shot load timeout. runTimerTask arms it for the schedule time (ms); when it runs out the
 * callback is called once on the main thread. resetTimerTask cancels a pending run, and a
 * cancelled run never calls back.
 */
public class RunTimer {
    private static final String TAG = "RunTimer";

    /**
     * Bound to the main Looper whatever thread creates the timer, so callbacks always run on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeOutCallback timeOutCallback;
    /**
     * Read when arming to set the delay. A change made afterwards only alters the value logged
     * when the task runs.
     */
    private int scheduleTime;
    /**
     * The armed task, or null when nothing is pending. Only touched on the main thread, except
     * that callers may arm or reset from their own thread; the handler removes by identity.
     */
    private Runnable task;

    public RunTimer() {
    }

    public void setTimeOutCallback(TimeOutCallback callback) {
        this.timeOutCallback = callback;
    }

    /**
     * @param scheduleTime delay in milliseconds
     */
    public void setScheduleTime(int scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    /**
     * Arms the timer; a task that is still pending is cancelled first, so only one is ever armed.
     */
    public synchronized void runTimerTask() {
        resetTimerTask();
        final Runnable current = new Runnable() {
            @Override
            public void run() {
                TimeOutCallback callback;
                synchronized (RunTimer.this) {
                    // A task replaced or reset after it was queued must not call back.
                    if (task != this) {
                        return;
                    }
                    task = null;
                    callback = timeOutCallback;
                }
                AdLogUtil.Log().d(TAG, "time out after " + scheduleTime + " ms");
                if (callback != null) {
                    // Called outside the lock, so another thread arming or resetting the timer
                    // does not wait for the callback.
                    callback.isTimeOut();
                }
            }
        };
        task = current;
        // A negative delay is clamped to 0, so a value of -500 runs the task on the next main-loop
        // turn.
        handler.postDelayed(current, scheduleTime < 0 ? 0 : scheduleTime);
    }

    /**
     * Cancels a pending timer, if any.
     */
    public synchronized void resetTimerTask() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }

    public interface TimeOutCallback {
        void isTimeOut();
    }
}
