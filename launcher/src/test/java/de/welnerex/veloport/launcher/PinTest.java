/*
 * Tests PIN handling through the real launcher windows, all in one launcher that the first test
 * starts and the later tests reuse through the static frame, which is why the methods run in their
 * annotated order. The first test sets a PIN, then clears it with an empty one, and checks the
 * user settings file after each step. The second test reads the debug lines those changes wrote to
 * standard output. The third waits out the PIN timeout, launches an entry, and answers the PIN
 * query wrongly, then rightly, then through the reset link.
 */
package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HexFormat;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import de.welnerex.veloport.launcher.data.AccessEntries;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.LauncherFrame;
import de.welnerex.veloport.launcher.ui.navigation.Navigator;
import de.welnerex.veloport.launcher.ui.pin.QueryPinDialog;
import de.welnerex.veloport.launcher.ui.pin.SetPinDialog;
import de.welnerex.veloport.launcher.util.Security;

/** Jobs 12, 13 and 16: set and remove the PIN, the PIN before a launch, and the debug output. */
@TestMethodOrder(OrderAnnotation.class)
class PinTest {

    /**
     * Set by the first test; the second and third tests need it to have run first.
     */
    private static LauncherFrame frame;

    @Test
    @Order(1)
    void pinIsSavedAndAnEmptyPinRemovesIt() throws Exception {
        // "--debug" makes the changes reach standard output for the second test, and the short PIN
        // timeout lets the third test's 2.5-second sleeps expire it.
        frame = Ui.startWithPassword(PinTest.class, "--debug", "--pin-timeout=1");
        // The expected settings line holds the hex of the encrypted "1234", so the check also
        // proves the plain PIN is not what gets stored.
        var pin = "pin=" + HexFormat.of().formatHex(Security.encryptPassword("1234".toCharArray()));
        var dialog = changePin("12");
        Ui.click(dialog, "Set PIN");
        // "12" has two digits, below the minimum of 3. The error appears after click, which leaves
        // the dialog open so field 1 can be typed again.
        assertEquals(Messages.get("error.pin.min", 3), Ui.message());
        Ui.type(dialog, 1, "1234");
        Ui.submit(dialog, "Set PIN");
        assertTrue(Ui.settings("launcher-user").contains(pin));

        // Saving an empty PIN removes it, so no "pin=" key may remain in the file.
        Ui.submit(changePin(""), "Set PIN");
        assertFalse(Ui.settings("launcher-user").contains("pin="));
    }

    @Test
    @Order(2)
    void debugOutputNamesEachChange() {
        // Holds everything written since launch, including the first password that
        // startWithPassword set.
        var out = Ui.out();
        assertTrue(out.contains("Password changed") && out.contains("Pin changed") && out.contains("PIN removed"), out);
    }

    @Test
    @Order(3)
    void launchAfterTheTimeoutAsksForThePin() throws Exception {
        // The first test removed the PIN, so it is set again before a launch can ask for it.
        Ui.submit(changePin("1234"), "Set PIN");
        Ui.newEntry(frame, "Alpha", "alpha-user", "alpha-pw");
        Thread.sleep(2_500);
        // Run later on the event thread so the modal PIN query cannot block the test thread that
        // answers it.
        SwingUtilities.invokeLater(() -> Navigator.launchVeloport(AccessEntries.getEntries().getFirst()));
        var query = Ui.waitFor(QueryPinDialog.class);
        Ui.type(query, 0, "9999");
        Ui.click(query, "OK");
        assertEquals(Messages.get("error.invalidPin"), Ui.message());
        Ui.type(query, 0, "1234");
        Ui.submit(query, "OK");
        // Past the PIN the starter runs, and none is installed here.
        assertTrue(Ui.message().startsWith(Messages.get("error.startingVP", "")));

        // Waits past the timeout again so the second launch asks for the PIN once more.
        Thread.sleep(2_500);
        SwingUtilities.invokeLater(() -> Navigator.launchVeloport(AccessEntries.getEntries().getFirst()));
        var again = Ui.waitFor(QueryPinDialog.class);
        // After the link is pressed, the query closes and a set-PIN dialog follows, which is
        // cancelled.
        Ui.clickLink(again, Messages.get("QueryPinPanel.label.resetPin"));
        Ui.until(() -> !again.isShowing(), "PIN query closed");
        Ui.submit(Ui.waitFor(SetPinDialog.class), "Cancel");
    }

    /**
     * Fills field 0 with the current password and field 1 with the PIN, but leaves the button to
     * the caller, which may click or submit.
     */
    private static SetPinDialog changePin(String pin) {
        Ui.menu(frame, "Change PIN...");
        var dialog = Ui.waitFor(SetPinDialog.class);
        Ui.type(dialog, 0, Ui.PASSWORD);
        Ui.type(dialog, 1, pin);
        return dialog;
    }
}
