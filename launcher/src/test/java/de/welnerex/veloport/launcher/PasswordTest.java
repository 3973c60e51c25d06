package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import de.welnerex.veloport.launcher.data.AccessEntries;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordDialog;
import de.welnerex.veloport.launcher.ui.pin.SetPinDialog;
import de.welnerex.veloport.launcher.util.LoginInfo;
import de.welnerex.veloport.launcher.util.Security;
import de.welnerex.veloport.launcher.util.Settings;

/** Job 11: a changed password keeps the entries readable and replaces the old one everywhere. */
class PasswordTest {

    private static final String NEW_PASSWORD = "Other-Pass2";

    @Test
    void changedPasswordKeepsEntriesAndReplacesTheOldOne() throws Exception {
        var frame = Ui.startWithPassword(PasswordTest.class);
        Ui.newEntry(frame, "Alpha", "alpha-user", "alpha-pw");

        Ui.menu(frame, "Change password...");
        var dialog = Ui.waitFor(ChangePasswordDialog.class);
        Ui.type(dialog, 0, "Wrong-Pass1");
        Ui.type(dialog, 1, NEW_PASSWORD);
        Ui.type(dialog, 2, NEW_PASSWORD);
        Ui.click(dialog, "Change password");
        assertEquals(Messages.get("error.oldPasswordNotMatch"), Ui.message());
        Ui.type(dialog, 0, Ui.PASSWORD);
        Ui.submit(dialog, "Change password");
        // The change goes on after the dialog has closed; the login's password is set last.
        Ui.until(() -> Ui.call(() -> Arrays.equals(Security.encryptPassword(NEW_PASSWORD.toCharArray()),
                LoginInfo.getCurrent().getPassword())), "password changed");
        assertEquals("alpha-user", Security.decrypt(AccessEntries.getEntries().getFirst().getUserName()));

        // Change PIN checks the password now in force.
        Ui.menu(frame, "Change PIN...");
        var pin = Ui.waitFor(SetPinDialog.class);
        Ui.type(pin, 0, Ui.PASSWORD);
        Ui.type(pin, 1, "1234");
        Ui.click(pin, "Set PIN");
        assertEquals(Messages.get("error.invalidPassword"), Ui.message());
        Ui.type(pin, 0, NEW_PASSWORD);
        Ui.submit(pin, "Set PIN");

        // A restart reads the settings from disk and opens the key store with the new password.
        Settings.reload();
        assertArrayEquals(Security.encryptPassword(NEW_PASSWORD.toCharArray()), Settings.user.readBytes(Settings.KEY_PASSWORD));
        assertThrows(IOException.class, () -> Security.init(Ui.PASSWORD.toCharArray()));
        Security.init(NEW_PASSWORD.toCharArray());
        AccessEntries.reloadEntries();
        assertEquals("alpha-pw", Security.decrypt(AccessEntries.getEntries().getFirst().getPassword()));
    }
}
