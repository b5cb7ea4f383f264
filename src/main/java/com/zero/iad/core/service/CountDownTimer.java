package com.zero.iad.core.service;

/**
 * Countdown with ticks every countDownInterval ms until millisInFuture has passed. It has the API
 * of android.os.CountDownTimer, whose ticks run on the Looper of the thread that creates it
 * (the main thread for the views that use it).
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    /**
     * Adds nothing to the platform class. Subclasses implement onTick and onFinish.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
