/*
 * Ordered tests that share one launcher frame. The first test starts the frame, and each later
 * test works on the entries that earlier steps left, so the tests depend on running in their Order
 * sequence. Each test checks both the visible table rows and the entries that a fresh
 * AccessEntrySettings reads back from the settings file. In that file, user names and passwords
 * must appear only in encrypted form.
 */
package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import de.welnerex.veloport.launcher.data.AccessEntry;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.LauncherFrame;
import de.welnerex.veloport.launcher.ui.access.EditAccessEntryDialog;
import de.welnerex.veloport.launcher.util.LoginInfo;
import de.welnerex.veloport.launcher.util.Security;
import de.welnerex.veloport.launcher.util.Settings;

/** Jobs 6 to 9: list, create, edit and delete entries. */
@TestMethodOrder(OrderAnnotation.class)
class EntriesTest {

    /**
     * Set by the first test and reused by the later ones.
     */
    private static LauncherFrame frame;

    @Test
    @Order(1)
    void newEntryNeedsEveryFieldAndIsStoredEncrypted() throws Exception {
        frame = Ui.startWithPassword(EntriesTest.class);
        Ui.menu(frame, "New entry...");
        var dialog = Ui.waitFor(EditAccessEntryDialog.class);
        // Fields are filled by index: 0 for the display name and 2 for the password. The user name
        // at index 1 stays empty at first, so Save must be refused with the empty-field message
        // before the dialog can be submitted.
        Ui.type(dialog, 0, "Zeta");
        Ui.type(dialog, 2, "zeta-pw");
        Ui.click(dialog, "Save");
        assertEquals("This field must not be empty.", Ui.message());
        Ui.type(dialog, 1, "zeta-user");
        Ui.submit(dialog, "Save");

        assertEquals(List.of("Zeta"), Ui.rows(frame));
        var file = Ui.settings("launcher-access");
        // The raw file must contain neither plain value, yet decrypting the stored user name with
        // the current key gives it back.
        assertFalse(file.contains("zeta-user") || file.contains("zeta-pw"));
        assertEquals("zeta-user", Security.decrypt(stored().getFirst().getUserName()));
    }

    @Test
    @Order(2)
    void entriesAreSortedIgnoringCaseAndHiddenWhileLoggedOut() {
        Ui.newEntry(frame, "beta", "b", "b");
        Ui.newEntry(frame, "Alpha", "a", "a");
        // The expected order shows that sorting ignores case: "beta" comes before "Zeta" although
        // lowercase letters follow uppercase in character order.
        assertEquals(List.of("Alpha", "beta", "Zeta"), Ui.rows(frame));

        var current = LoginInfo.getCurrent();
        // With no current login the table shows no rows. The login is restored afterwards so the
        // later tests see the entries again.
        Ui.edt(() -> LoginInfo.setCurrent(null));
        assertEquals(List.of(), Ui.rows(frame));
        Ui.edt(() -> LoginInfo.setCurrent(current));
    }

    @Test
    @Order(3)
    void editShowsTheDecryptedValuesAndStoresChanges() throws Exception {
        // After sorting, row 2 holds Zeta. Editing asks for the password before the dialog opens.
        Ui.select(frame, 2);
        Ui.menu(frame, "Edit entry...");
        Ui.login(Ui.PASSWORD);
        var dialog = Ui.waitFor(EditAccessEntryDialog.class);
        assertTrue(Ui.labels(dialog).contains(Messages.get("EditAccessEntryPanel.title.edit")));
        assertEquals(List.of("Zeta", "zeta-user", "zeta-pw"), Ui.texts(dialog));
        Ui.type(dialog, 0, "Omega");
        Ui.type(dialog, 2, "omega-pw");
        Ui.submit(dialog, "Save");

        // The renamed entry still sorts last, and its stored password decrypts to the new value.
        assertEquals(List.of("Alpha", "beta", "Omega"), Ui.rows(frame));
        var entry = stored().stream().filter(e -> e.getDisplayName().equals("Omega")).findFirst().orElseThrow();
        assertEquals("omega-pw", Security.decrypt(entry.getPassword()));
    }

    @Test
    @Order(4)
    void deleteRemovesEntriesUpToTheLastOne() throws Exception {
        // Three entries remain from the earlier tests. Each pass deletes the top row after a login
        // and a confirmation, then waits until the table and the file both hold one entry fewer,
        // down to none.
        for (int left = 2; left >= 0; left--) {
            Ui.select(frame, 0);
            Ui.menu(frame, "Delete entry...");
            Ui.login(Ui.PASSWORD);
            Ui.answer(JOptionPane.YES_OPTION);
            final int expected = left;
            Ui.until(() -> Ui.rows(frame).size() == expected, "entry removed");
            assertEquals(expected, stored().size());
        }
    }

    /** The entries as a new start reads them from the settings file. */
    private static List<AccessEntry> stored() throws Exception {
        // A new settings instance reads the file directly, so the checks see only what the
        // launcher has actually written.
        var settings = new Settings.AccessEntrySettings("velo.port", "1.0", "launcher-access");
        settings.load();
        return settings.readEntries();
    }
}
