package de.welnerex.veloport.launcher.data;

/**
 * Receives insert, remove and property-change events with the affected entry's list index.
 */
public interface EntryChangeListener<E> {
    void entryInserted(E entry, int index);
    void entryRemoved(E entry, int index);
    void entryChanged(E entry, int index, String property);
}
