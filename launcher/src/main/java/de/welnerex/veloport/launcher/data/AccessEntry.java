package de.welnerex.veloport.launcher.data;

import java.util.Objects;
import java.util.UUID;

/**
 * One access entry. User name and password are kept encrypted. Entries are equal when their UUIDs
 * are.
 */
public class AccessEntry {

    private final String uuid;
    private String displayName;
    private byte[] userName;
    private byte[] password;

    /** Creates an empty entry with a new random UUID. */
    public AccessEntry() {
        this(UUID.randomUUID().toString(), null, null, null);
    }

    public AccessEntry(String uuid, String displayName, byte[] userName, byte[] password) {
        this.uuid = uuid;
        this.displayName = displayName;
        this.userName = userName;
        this.password = password;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** Returns the encrypted user name. */
    public byte[] getUserName() {
        return userName;
    }

    public void setUserName(byte[] userName) {
        this.userName = userName;
    }

    /** Returns the encrypted password. */
    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccessEntry other && Objects.equals(uuid, other.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uuid);
    }

    @Override
    public String toString() {
        return displayName + " (" + uuid + ")";
    }
}
