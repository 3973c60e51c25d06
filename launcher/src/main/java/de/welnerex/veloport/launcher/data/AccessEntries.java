/*
 * Keeps one process-wide list of access entries, sorted by display name. It is loaded lazily from
 * Settings.access, or built from dummy data in test mode, on the first getEntries call, which the
 * other data methods need to have happened. Add and remove rewrite the stored entries, save the
 * access settings and notify listeners, skipping those registered under the caller's originator.
 * getDecryptedEntries and resetEntries form a plain-text round trip of user names and passwords.
 */
package de.welnerex.veloport.launcher.data;

import de.ganzer.core.Pair;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.util.Security;
import de.welnerex.veloport.launcher.util.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class AccessEntries {

    /**
     * Plain-text form of an AccessEntry; the uuid passes through unchanged, so entries keep their
     * identity across a decrypt and reset round trip.
     */
    public record DecryptedEntry(String uuid, String displayName, String userName, String password) {}

    /**
     * Each pair holds the observer used for originator filtering and bulk removal, plus the
     * listener to call; one observer may own several pairs.
     */
    private static final List<Pair<Object, EntryChangeListener<AccessEntry>>> listeners = new ArrayList<>();
    /**
     * Null until the first getEntries call and again after reloadEntries; most other methods
     * dereference it directly.
     */
    private static List<AccessEntry> entries;
    private static List<AccessEntry> readOnlyEntries;

    /**
     * Returns a unmodifiable and sorted list of AccessEntry. For test purposes test data might be returned.
     * @return List of user entries
     */
    public static List<AccessEntry> getEntries() {
        if (entries == null) {
            entries = Launcher.isTestMode() ? getDummyEntries() : Settings.access.readEntries();
            // The unmodifiable list is a view over entries, so the following sort and later adds
            // and removes show through it.
            readOnlyEntries = Collections.unmodifiableList( entries);
            // Case-insensitive order, e.g. in the test data NEARBYK-Zentrallager sorts last among
            // the NEARBYK entries, just before Test, since N precedes T.
            entries.sort( Comparator.comparing( AccessEntry::getDisplayName, String.CASE_INSENSITIVE_ORDER));
        }
        return readOnlyEntries;
    }

    public static List<DecryptedEntry> getDecryptedEntries() {
        var result = new ArrayList<DecryptedEntry>();
        // Requires a prior getEntries call; each call decrypts anew into a fresh mutable list.
        for (AccessEntry entry : entries) {
            String uuid = entry.getUuid();
            String displayName = entry.getDisplayName();
            String userName = Security.decrypt( entry.getUserName());
            String password = Security.decrypt( entry.getPassword());
            result.add( new DecryptedEntry( uuid, displayName, userName, password));
        }
        return result;
    }

    /**
     * Refills the same list object behind the read-only view and writes it to Settings.access, but
     * neither calls Settings.save nor notifies listeners, and keeps the given order rather than
     * re-sorting.
     */
    public static void resetEntries(List<DecryptedEntry> decryptedEntries) {
        entries.clear();
        for (DecryptedEntry entry : decryptedEntries) {
            String uuid = entry.uuid();
            String displayName = entry.displayName();
            byte[] userName = Security.encrypt( entry.userName());
            byte[] password = Security.encrypt( entry.password());
            entries.add( new AccessEntry( uuid, displayName, userName, password));
        }
        Settings.access.writeEntries( entries);
    }

    public static void reloadEntries() {
        // Both fields are cleared so getEntries reloads; listeners get no event.
        AccessEntries.entries = null;
        readOnlyEntries = null;
        getEntries();
    }

    public static void add(AccessEntry entry, Object originator) {
        // The duplicate check uses AccessEntry's equals, and a repeated add throws before anything
        // is written.
        if (entries.contains( entry)) throw new IllegalArgumentException( "entry is already inserted " + entry);

        entries.add( entry);
        entries.sort( Comparator.comparing( AccessEntry::getDisplayName, String.CASE_INSENSITIVE_ORDER));

        Settings.access.writeEntries( entries);
        Settings.save( Settings.access, true);
        // The index is the position after sorting, e.g. adding NEARBYK-Berlin to the test data
        // reports index 0.
        fireInsertChange( entry, entries.indexOf( entry), originator);
    }

    public static void remove(AccessEntry entry, Object originator) {
        // The index is taken before removal, so listeners get the position the entry held; an
        // unknown entry returns without writing or notifying.
        int index = entries.indexOf( entry);
        if (index == -1) return;

        entries.remove( entry);

        Settings.access.writeEntries( entries);
        Settings.save( Settings.access, true);
        fireRemoveChange( entry, index, originator);
    }

    public static void addChangeListener(Object observer, EntryChangeListener<AccessEntry> listener) {
        listeners.add( new Pair<>( observer, listener));
    }

    public static void removeChangeListener( EntryChangeListener<AccessEntry> listener) {
        // Only the first pair holding this identical listener instance is removed.
        listeners.stream()
                .filter( p -> p.getSecond() == listener)
                .findFirst()
                .ifPresent( listeners::remove);
    }

    public static void removeChangeListeners(Object observer) {
        // Walks backwards so a removal does not shift pairs still to be visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get( i).getFirst() == observer) {
                listeners.remove( i);
            }
        }
    }

    public static void fireEntryChanged(AccessEntry entry, String property, Object originator) {
        int index = entries.indexOf( entry);
        if (index == -1) throw new IllegalArgumentException( "entry is not part of the list.");

        // Calls listeners in reverse registration order and skips pairs whose observer equals the
        // originator, so a caller is not told of its own change.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (!Objects.equals( listeners.get( i).getFirst(), originator)) {
                listeners.get( i).getSecond().entryChanged( entry, index, property);
            }
        }
    }

    private static void fireInsertChange(AccessEntry entry, int index, Object originator) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (!Objects.equals( listeners.get( i).getFirst(), originator)) {
                listeners.get( i).getSecond().entryInserted( entry, index);
            }
        }
    }

    private static void fireRemoveChange(AccessEntry entry, int index, Object originator) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (!Objects.equals( listeners.get( i).getFirst(), originator)) {
                listeners.get( i).getSecond().entryRemoved( entry, index);
            }
        }
    }

    /**
     * Returns mutable test data with fresh random UUIDs on every call, so each reload in test mode
     * changes the uuids.
     */
    private static List<AccessEntry> getDummyEntries() {
        return new ArrayList<AccessEntry>() {
            {
            add( new AccessEntry( UUID.randomUUID().toString(), "Test", Security.encrypt( "<test-user>"), Security.encrypt( "<test-password>")));
            add( new AccessEntry( UUID.randomUUID().toString(), "NEARBYK-Zentrallager", Security.encrypt( "dummy-1"), Security.encrypt( "12345")));
            add( new AccessEntry( UUID.randomUUID().toString(), "NEARBYK-Essen", Security.encrypt( "dummy-2"), Security.encrypt( "12346")));
            add( new AccessEntry( UUID.randomUUID().toString(), "NEARBYK-Bremen", Security.encrypt( "dummy-3"), Security.encrypt( "12347")));
            add( new AccessEntry( UUID.randomUUID().toString(), "NEARBYK-Dresden", Security.encrypt( "dummy-4"), Security.encrypt( "12348")));
            add( new AccessEntry( UUID.randomUUID().toString(), "NEARBYK-Nürnberg", Security.encrypt( "dummy-5"), Security.encrypt( "12349")));
            add( new AccessEntry( UUID.randomUUID().toString(), "NEARBYK-Würzburg", Security.encrypt( "dummy-6"), Security.encrypt( "12340")));
            add( new AccessEntry( UUID.randomUUID().toString(), "NEARBYK-Hamburg", Security.encrypt( "dummy-7"), Security.encrypt( "12341")));
            add( new AccessEntry( UUID.randomUUID().toString(), "NEARBYK-Hannover", Security.encrypt( "dummy-8"), Security.encrypt( "12342")));
            add( new AccessEntry( UUID.randomUUID().toString(), "NEARBYK-München", Security.encrypt( "dummy-9"), Security.encrypt( "12343")));
            add( new AccessEntry( UUID.randomUUID().toString(), "NEARBYK-Stuttgart", Security.encrypt( "dummy-10"), Security.encrypt( "12344")));
            }};
    }
}
