package de.welnerex.veloport.launcher.ui.pin;

import java.util.Objects;

/**
 * The data model for the {@link SetPinDialog}.
 *
 */
public class SetPinData {

    /** The current (encrypted) password. */
    public final byte[] password;

    /** The secured PIN, or <code>null</code> if the PIN was removed. */
    public byte[]       pin;

    /**
     * Constructs a new instance.
     *
     * @param password  The <b>currently</b> active (encrypted) password.
     */
    public SetPinData(byte[] password) {
        // Required because SetPinPanel compares the typed password against these bytes. The pin
        // field stays null until the panel's updateData runs.
        Objects.requireNonNull(password, "password must not be null.");
        this.password = password;
    }
}
