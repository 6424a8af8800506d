/*
 * A single shared log held by an enum constant. Writes and reads are synchronized on it, and
 * readers get a copy, so they can iterate while new entries arrive.
 */
package app.openconnect.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's log, oldest entry first, as LogActivity shows it. The fetch thread writes to it too,
 * hence the locking.
 */
public enum LogManagement {
    INSTANCE;

    private final List<String> entries = new ArrayList<>();

    /**
     * The level is the caller's own; the log keeps the message.
     */
    public synchronized void add(int level, String message) {
        entries.add(message);
    }

    public synchronized List<String> getEntries() {
        // The copy is why callers may iterate without holding the lock.
        return new ArrayList<>(entries);
    }
}
