package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared log of session events: names recorded with their time until the log is stopped.
 */
public final class EventLog {

    private static final EventLog INSTANCE = new EventLog();

    private final List<String> events = new ArrayList<String>();
    private boolean stopped;

    private EventLog() {
    }

    public static EventLog getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String name) {
        if (!stopped) {
            events.add(System.currentTimeMillis() + " " + name);
        }
    }

    public synchronized void stop() {
        stopped = true;
    }

    public synchronized void close() {
        events.clear();
    }
}
