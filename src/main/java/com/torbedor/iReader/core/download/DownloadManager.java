/*
 * Registry of the downloads in progress, kept in one shared list. Tasks add and remove themselves,
 * and stopAll asks each to pause; all three methods lock the manager.
 */
package com.torbedor.iReader.core.download;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads running now, so that they can all be stopped at once.
 */
public class DownloadManager {
    private static final DownloadManager sInstance = new DownloadManager();
    private final List<Task> tasks = new ArrayList<>();

    public interface Task {
        void pause();
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public synchronized void add(Task task) {
        // The contains check keeps a task from being listed, and so paused, twice.
        if (!tasks.contains(task)) tasks.add(task);
    }

    public synchronized void remove(Task task) {
        tasks.remove(task);
    }

    public synchronized void stopAll() {
        // Iterates a copy, so a task that removes itself from inside pause does not disturb the
        // loop.
        for (Task task : new ArrayList<>(tasks)) {
            task.pause();
        }
    }
}
