package de.welnerex.veloport.launcher.ui.pin;

/**
 * The data model for the {@link QueryPinDialog}.
 *
 */
public class QueryPinData {

    /** The secured PIN. */
    public final byte[] pin;

    /**
     * Constructs a new instance.
     *
     * @param pin  The secured PIN.
     */
    public QueryPinData(byte[] pin) {
        // Stored as given. QueryPinPanel compares the encrypted input with these bytes.
        this.pin = pin;
    }
}
