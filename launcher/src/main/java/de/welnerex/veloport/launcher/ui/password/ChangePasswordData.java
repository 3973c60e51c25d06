package de.welnerex.veloport.launcher.ui.password;

public class ChangePasswordData {

    /** The old password. */
    public final byte[] oldPassword;

    /** The new password. */
    public char[] newPassword;

    /**
     * Constructs a new instance for setting the <b>initial</b> password.
     */
    public ChangePasswordData() {
        // A null old password marks the initial-password case. Dialog and panel both branch on it
        // to choose their texts and to hide the old-password field.
        oldPassword = null;
    }

    /**
     * Constructs a new instance for <b>changing</b> the password.
     *
     * @param oldPassword The old password.
     */
    public ChangePasswordData(byte[] oldPassword) {
        this.oldPassword = oldPassword;
    }
}
