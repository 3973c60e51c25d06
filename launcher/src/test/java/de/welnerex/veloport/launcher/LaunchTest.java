/*
 * Two ordered tests that share one frame. The first clicks the start icon in the first row while
 * no starter is installed and expects an error message that begins with the starting text, with
 * the frame still showing. The second runs the starter's install script with bash into the user
 * home and launches the first entry. It then waits for the starter's output to contain the
 * decrypted user name and password.
 */
package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import de.welnerex.veloport.launcher.data.AccessEntries;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.LauncherFrame;
import de.welnerex.veloport.launcher.ui.navigation.Navigator;

/** Jobs 19 and 10: a failed launch shows an error dialog; with a starter the entry is launched. */
@TestMethodOrder(OrderAnnotation.class)
class LaunchTest {

    private static LauncherFrame frame;

    @Test
    @Order(1)
    void startIconWithoutStarterShowsTheErrorAndTheLauncherGoesOn() throws Exception {
        frame = Ui.startWithPassword(LaunchTest.class);
        Ui.newEntry(frame, "Alpha", "alpha-user", "alpha-pw");
        var table = Ui.all(frame, JTable.class).getFirst();
        // The cell rectangle is read on the event dispatch thread, and the click lands 5 pixels
        // inside the cell in column 1.
        var icon = Ui.call(() -> table.getCellRect(0, 1, true));
        // The click is posted without waiting because the error dialog is modal: invokeAndWait
        // would block until the dialog is dismissed.
        SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, icon.x + 5, icon.y + 5, 1, false, MouseEvent.BUTTON1)));
        // Formatting with an empty argument gives the message's fixed prefix, so any error detail
        // may follow it.
        assertTrue(Ui.message().startsWith(Messages.get("error.startingVP", "")));
        assertTrue(frame.isShowing());
    }

    @Test
    @Order(2)
    void launchGivesTheStarterTheDecryptedCredentials() throws Exception {
        var install = new ProcessBuilder("bash", Path.of("../stubs/starter/install.sh").toString(),
                System.getProperty("user.home")).inheritIO();
        // The script gets the running JVM's home as JAVA_HOME and must exit with 0.
        install.environment().put("JAVA_HOME", System.getProperty("java.home"));
        assertEquals(0, install.start().waitFor());

        Ui.edt(() -> Navigator.launchVeloport(AccessEntries.getEntries().getFirst()));
        Ui.until(() -> Ui.out().contains("stand-in: username=alpha-user pwd=alpha-pw"), "starter output");
    }
}
