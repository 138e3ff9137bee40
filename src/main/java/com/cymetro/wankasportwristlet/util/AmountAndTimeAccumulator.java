package com.cymetro.wankasportwristlet.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts items and runs toDo once the count reaches the amount, or when the period ends with
 * items counted. toDo starts the count again.
 */
public class AmountAndTimeAccumulator {
    private final int amount;
    private int count;

    public AmountAndTimeAccumulator(int amount, long periodMs, Timer timer) {
        this.amount = amount;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (AmountAndTimeAccumulator.this) {
                    if (count > 0) {
                        toDo();
                    }
                }
            }
        }, periodMs, periodMs);
    }

    public synchronized void add(int n) {
        count += n;
        if (count >= amount) {
            toDo();
        }
    }

    protected void toDo() {
        count = 0;
    }
}
