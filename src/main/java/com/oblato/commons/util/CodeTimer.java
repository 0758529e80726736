/*
 * Adds up elapsed nanoseconds per name between start and stop calls, with one shared global
 * instance. Every method synchronizes on the instance, so several threads can time sections
 * through it, and toString reports the totals.
 */
package com.oblato.commons.util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adds up the time spent between start(name) and stop(name) under each name.
 */
public class CodeTimer {

    public static final CodeTimer globalTimer = new CodeTimer();

    private final Map<String, Long> started = new HashMap<String, Long>();
    /**
     * A TreeMap, so toString lists the names in sorted order.
     */
    private final Map<String, Long> totals = new TreeMap<String, Long>();

    public synchronized void start(String name) {
        started.put(name, System.nanoTime());
    }

    public synchronized void stop(String name) {
        // Removing the entry means a stop without a matching start, or a second stop, adds
        // nothing; a second start before stop restarts the interval.
        Long start = started.remove(name);
        if (start != null) {
            Long total = totals.get(name);
            totals.put(name, (total == null ? 0L : total) + System.nanoTime() - start);
        }
    }

    /**
     * @return each name with the milliseconds spent under it
     */
    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Long> entry : totals.entrySet()) {
            // Integer division truncates, so 1999999 ns shows as 1 ms.
            sb.append(entry.getKey()).append(": ").append(entry.getValue() / 1000000L).append(" ms\n");
        }
        return sb.toString();
    }
}
