package com.android.quickstep.src.com.android.quickstep.util;

import android.os.SystemClock;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * The log of the last gestures: each event with its time and the id of the gesture it belongs
 * to, kept in a bounded ring for the service's dump.
 */
public class DebugLog {

    public static final DebugLog INSTANCE = new DebugLog();
    /** The same log, under the name the consumers log through. */
    public static final DebugLog LOGGER = INSTANCE;

    private static final int MAX_ENTRIES = 200;

    private final ArrayDeque<String> entries = new ArrayDeque<>();
    private int currentEventId = -1;

    private DebugLog() {
    }

    /** Starts a new gesture: later events are logged under the id returned. */
    public synchronized int nextEventId() {
        currentEventId++;
        add("gesture " + currentEventId + " started");
        return currentEventId;
    }

    public void log(String event) {
        addLog(event);
    }

    public void addLog(String event) {
        add(event);
    }

    public void addLog(String event, int extra) {
        add(event + ": " + extra);
    }

    public void addLog(String event, boolean extra) {
        add(event + ": " + extra);
    }

    /** Logs the event with its uptime, for steps whose timing is looked at. */
    public void eBeginWithTs(String event, boolean extra) {
        add(event + ": " + extra + " @" + SystemClock.uptimeMillis());
    }

    public synchronized void clearLog() {
        entries.clear();
    }

    public synchronized void dump(String prefix, PrintWriter writer) {
        writer.println(prefix + "Gesture log (" + entries.size() + " events):");
        for (String entry : entries) {
            writer.println(prefix + "  " + entry);
        }
    }

    private synchronized void add(String event) {
        if (entries.size() == MAX_ENTRIES) {
            entries.removeFirst();
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        entries.addLast(time + " [" + currentEventId + "] " + event);
    }
}
