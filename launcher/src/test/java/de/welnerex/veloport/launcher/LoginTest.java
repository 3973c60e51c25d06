/*
 * Tests the login on later starts and the password reset. Before all tests, it writes what a first
 * start leaves into the user settings: the password digest and a new key store. The first ordered
 * test rejects a wrong password and accepts the right one. The second logs out, clicks the reset
 * link, confirms twice, and then expects the password entry and all entries to be gone. A separate
 * process, with its own home, checks that cancelling the login ends the program with exit code 0.
 */
package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.LauncherFrame;
import de.welnerex.veloport.launcher.ui.login.LoginDialog;
import de.welnerex.veloport.launcher.ui.navigation.Navigator;
import de.welnerex.veloport.launcher.util.LoginInfo;
import de.welnerex.veloport.launcher.util.Security;
import de.welnerex.veloport.launcher.util.Settings;

/** Jobs 4 and 5: later starts ask for the password, and its reset clears the settings. */
@TestMethodOrder(OrderAnnotation.class)
class LoginTest {

    @BeforeAll
    static void storePassword() throws Exception {
        // The state a first start leaves: the password digest and the key store.
        Ui.home(LoginTest.class);
        // The digest and the key store use the same password, so logging in with Ui.PASSWORD
        // matches the digest and also opens the key store.
        Settings.user.writeBytes(Settings.KEY_PASSWORD, Security.encryptPassword(Ui.PASSWORD.toCharArray()));
        Security.resetKeyStore(Ui.PASSWORD.toCharArray());
        // Saving writes both values to the file before the launcher starts and reads it.
        Settings.user.save();
    }

    @Test
    @Order(1)
    void loginRefusesAWrongPasswordAndOpensWithTheRightOne() throws Exception {
        Ui.launch();
        var dialog = Ui.waitFor(LoginDialog.class);
        Ui.type(dialog, 0, "Wrong-Pass1");
        Ui.click(dialog, "OK");
        assertEquals(Messages.get("error.invalidPassword"), Ui.message());

        Ui.type(dialog, 0, Ui.PASSWORD);
        Ui.submit(dialog, "OK");
        Ui.waitFor(LauncherFrame.class);
        assertTrue(LoginInfo.isUserLoggedIn());
    }

    @Test
    @Order(2)
    void resetLinkClearsTheSettingsAndEntriesAfterTwoConfirmations() throws Exception {
        Ui.newEntry(Ui.waitFor(LauncherFrame.class), "Alpha", "a", "a");
        // Clearing the current login makes showLauncherWindow show the login dialog instead of the
        // frame.
        Ui.edt(() -> LoginInfo.setCurrent(null));
        SwingUtilities.invokeLater(Navigator::showLauncherWindow);
        var dialog = Ui.waitFor(LoginDialog.class);
        Ui.clickLink(dialog, Messages.get("LoginPanel.label.resetPassword"));
        // Ui.answer returns each question's text, so the test checks that both confirmations
        // appear and in which order.
        assertEquals(Messages.get("query.resetPassword"), Ui.answer(JOptionPane.YES_OPTION));
        assertEquals(Messages.get("query.reallyRemoveSettings"), Ui.answer(JOptionPane.YES_OPTION));
        Ui.until(() -> !dialog.isShowing(), "login closed");
        // The raw settings file must no longer hold a password key after the reset.
        assertFalse(Ui.settings("launcher-user").contains("password="));

        SwingUtilities.invokeLater(Navigator::showLauncherWindow);
        // After the reset, a new first password has to be set, and no entries survive.
        assertEquals(List.of(), Ui.rows(Ui.setFirstPassword()));
    }

    /**
     * This test has no Order annotation, so OrderAnnotation runs it after the numbered tests.
     */
    @Test
    void cancelEndsTheProgram() throws Exception {
        var home = Path.of(System.getProperty("user.home")).resolveSibling("LoginTestCancel");
        var settings = home.resolve(".config/velo.port/1.0/launcher-user");
        Files.createDirectories(settings.getParent());
        // A password entry in the settings file makes the launcher treat this as a later start and
        // open the login dialog.
        Files.writeString(settings, "password=00\n");
        // The test runs in its own process because cancelling ends the program. It returns the
        // exit code together with the output, which is shown if the assertion fails.
        var result = Ui.run(home, LauncherProcess.class, "cancel-login", "--force-window", "--port=" + Ui.freePort());
        assertEquals(0, result.exitCode(), result.output());
    }
}
