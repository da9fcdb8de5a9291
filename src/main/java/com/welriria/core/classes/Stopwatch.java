package com.welriria.core.classes;

import java.util.Date;

/**
 * A stopwatch class that supports starting and splits.
 */

public class Stopwatch {

    /**
     * -1 means stopped; unlike SingleStopwatch this can be started again after stop().
     */
    private long startTime = -1;

    public synchronized boolean isStarted() {
        return startTime >= 0;
    }

    /**
     * Start the timer.
     */
    public synchronized void start() {
        if (startTime == -1) {
            // There is no previous timestamps. Start a new timer.
            startTime = new Date().getTime();
        }
    }

    /**
     * Stop the timer if you started it.
     *
     * @return The difference between the start time (ms) and stop time (ms). Will return -1 when the timer was not started.
     */
    public synchronized long stop() {
        long diff = -1;
        if (startTime >= 0) {
            diff = calcDifference(new Date().getTime());
            // Clearing the start time lets the next start() begin a fresh measurement.
            startTime = -1;
        }
        return diff;
    }

    /**
     * Returns the elapsed time of the run just ended, or -1 if it was not running, and then always
     * leaves the watch running from now.
     */
    public synchronized long reset() {
        long currentTime = stop();
        start();
        return currentTime;
    }

    /**
     * @return The difference between the start time (ms) and currentTime time (ms). Will return -1 when the timer was not started.
     */
    public synchronized long getElapsedTime() {
        return startTime >= 0 ? calcDifference(new Date().getTime()) : -1;
    }

    /**
     * @return The difference between the start time (ms) and lap time (ms) when started. Will return -1 when the timer was not started.
     * The timer will keep running even after this method has been called.
     * In other words: the start time will be reset with the lap method.
     */
    public synchronized long lap() {
        long diff = -1;
        if (startTime >= 0) {
            diff = calcDifference(new Date().getTime());
            // Reads the clock a second time, so the new start can be a few milliseconds after the
            // moment used for the returned difference.
            startTime = new Date().getTime();
        }
        return diff;
    }

    /**
     * Calculate the difference between the start time (ms) and the given time (ms).
     *
     * @return The difference between the start time (ms) and the given time (ms).
     */
    private long calcDifference(long stopTime) {
        return stopTime - startTime;
    }

}
