/*
 * Implements every callback as a no-op, so subclasses override only the events they need.
 */
package de.welnerex.veloport.launcher.data;

public class EntryChangedAdapter<E> implements EntryChangeListener<E> {
    @Override
    public void entryInserted( E entry, int index) {}

    @Override
    public void entryRemoved( E entry, int index) {}

    @Override
    public void entryChanged( E entry, int index, String property) {}
}
