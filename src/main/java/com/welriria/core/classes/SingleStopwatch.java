package com.welriria.core.classes;

import java.util.Date;

/**
 * Class for starting and stopping a timer.
 * This class can only be started and stopped once.
 * This class can be used by multiple Threads.
 */

public class SingleStopwatch {

    /**
     * -1 marks "not set"; wall-clock millis from Date are never negative in practice, so the
     * sentinel cannot collide with a real time.
     */
    private long startTime = -1;
    private long endTime = -1;

    /**
     * Start the timer.
     *
     * @return The time when started.
     */
    public synchronized long start() {
        // Later calls keep the first start time, so start() is idempotent and always returns the
        // original timestamp.
        if (startTime == -1) {
            // There is no previous timestamps. Start a new timer.
            startTime = new Date().getTime();
        }
        return startTime;
    }

    /**
     * Stop the timer if you started it.
     *
     * @return The difference between the start time (ms) and stop time (ms). Will return -1 when the timer was not started.
     */
    public synchronized long stop() {
        long diff = -1;
        if (startTime != -1) {
            // Only the first stop records an end time; later calls return the same difference,
            // e.g. start at 1000 and stop at 1500 gives 500 every time.
            if (endTime == -1) {
                endTime = new Date().getTime();
            }
            diff = calcDifference();
        }
        return diff;
    }

    /**
     * Calculate the difference between the start time (ms) and stop time (ms).
     *
     * @return The difference between the start time (ms) and stop time (ms).
     */
    private long calcDifference() {
        return endTime - startTime;
    }

}
