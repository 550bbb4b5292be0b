/*
 * Buffers log entries until an SDK instance exists, then forwards each entry to that instance's
 * logWithDetails. Before an instance exists, log queues entries in pendingLogs, holding at most
 * 101 because one is dropped only once the list already has more than 100. flushPending replays
 * them in order and empties the list. Both methods lock pendingLogs, so an entry is never added
 * while a flush is replaying.
 */
package io.branch.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Simple class for logging messages
 */
public class BranchLog {
    /**
     * Shared queue of entries logged before an instance existed, oldest first; every read and
     * write in this class holds its lock.
     */
    public static final List<LogEntry> pendingLogs = new ArrayList<>();

    public static void log(LogEntry entry) {
        SdkInstance branch = SdkInstance.getInstance();
        if (branch != null) {
            branch.logWithDetails(entry.tag, entry.message, entry.data);
        } else {
            synchronized (pendingLogs) {
                // Re-reading under the lock means an entry is not queued if an instance appeared
                // after the first check.
                branch = SdkInstance.getInstance();
                if (branch != null) {
                    // SDK was initialized in another thread while waiting for the lock
                    branch.logWithDetails(entry.tag, entry.message, entry.data);
                    return;
                }

                // add to pending logs
                if (pendingLogs.size() > 100) {
                    // drop the oldest entry
                    pendingLogs.remove(0);
                }

                pendingLogs.add(entry);
            }
        }
    }

    /**
     * Replays each queued entry to the given instance in arrival order, then empties the queue;
     * branch must be non-null unless the queue is empty.
     */
    public static void flushPending(SdkInstance branch) {
        synchronized (pendingLogs) {
            for (LogEntry e: pendingLogs) {
                branch.logWithDetails(e.tag, e.message, e.data);
            }

            pendingLogs.clear();
        }
    }

    public static void logInfo(String tag, String message) {
        BranchLog.log(new LogEntry(tag, message, null));
    }

    public static void logError(String tag, String message, Throwable exception) {
        // Uses the four-argument LogEntry, so the exception's type and message are folded into the
        // message text.
        BranchLog.log(new LogEntry(tag, message, null, exception));
    }

    public static void logErrorWithData(String tag, String message, Throwable exception,
                                        Map<String, String> data) {
        BranchLog.log(new LogEntry(tag, message, data, exception));
    }

    public static void logException(String tag, Throwable exception) {
        logError(tag, null, exception);
    }

    /**
     * Immutable record of one log call; data may be null, as logInfo and logError pass it.
     */
    public static class LogEntry {
        public final String tag;
        public final String message;
        public final Map<String, String> data;

        public LogEntry(String tag, String message, Map<String, String> data) {
            this.tag = tag;
            this.message = message;
            this.data = data;
        }

        /**
         * Builds the message as the given text (or "" when null), a space, the exception's simple
         * class name and its message; for example, a null message with
         * IllegalStateException("bad") gives " IllegalStateException: bad". The exception must be
         * non-null, since getClass is called on it.
         */
        public LogEntry(String tag, String message, Map<String, String> data, Throwable exception) {
            this(
                    tag,
                    (message == null ? "" : message) + " " +
                            exception.getClass().getSimpleName() + ": " + exception.getMessage(),
                    data
            );
        }
    }
}
