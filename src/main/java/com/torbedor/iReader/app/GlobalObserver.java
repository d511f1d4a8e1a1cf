/*
 * Holds one shared list of night-mode listeners: screens register and unregister themselves, and
 * notifyNightChanged calls each of them in turn.
 */
package com.torbedor.iReader.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that night mode changed.
 */
public class GlobalObserver {
    private static final GlobalObserver sInstance = new GlobalObserver();
    private final List<NightChangeObserver> nightObservers = new ArrayList<>();

    public interface NightChangeObserver {
        void onNightChanged();
    }

    public static GlobalObserver getInstance() {
        return sInstance;
    }

    public void registerNightChangeObserver(NightChangeObserver observer) {
        // Registering the same observer twice has no effect, so it is called once per change.
        if (!nightObservers.contains(observer)) nightObservers.add(observer);
    }

    public void unRegisterNightChangeObserver(NightChangeObserver observer) {
        nightObservers.remove(observer);
    }

    public void notifyNightChanged() {
        // Loops over a copy, so an observer may unregister itself or others during its callback
        // without a ConcurrentModificationException.
        for (NightChangeObserver observer : new ArrayList<>(nightObservers)) {
            observer.onNightChanged();
        }
    }
}
