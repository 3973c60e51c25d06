/*
 * Checks the first start in an empty home: the set-password dialog opens in the FlatLaf IntelliJ
 * look, passwords that break the length, strength or confirmation rule are refused, and only the
 * encrypted password is then written to the user settings. Both tests share the static dialog and
 * run in their annotated order.
 */
package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HexFormat;

import javax.swing.UIManager;

import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.formdev.flatlaf.FlatIntelliJLaf;

import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.LauncherFrame;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordDialog;
import de.welnerex.veloport.launcher.util.Security;

/** Jobs 1 and 3: the first start asks for a first password that follows the rules. */
@TestMethodOrder(OrderAnnotation.class)
class StartTest {

    /**
     * Opened by the first test and filled by the second.
     */
    private static ChangePasswordDialog dialog;

    @Test
    @Order(1)
    void firstStartOpensTheSetPasswordDialogInFlatLaf() throws Exception {
        // An empty home has no stored password, so the launcher has to ask for a first one.
        Ui.home(StartTest.class);
        Ui.launch();
        dialog = Ui.waitFor(ChangePasswordDialog.class);
        assertInstanceOf(FlatIntelliJLaf.class, UIManager.getLookAndFeel());
        assertTrue(Ui.labels(dialog).contains(Messages.get("ChangePasswordPanel.title.setPassword")));
    }

    @Test
    @Order(2)
    void firstPasswordMustFollowTheRules() throws Exception {
        // "Short-1" has 7 characters, below 10; "longbutsimple" has 13 but only lower-case
        // letters; the third pair differs only in its confirmation.
        assertRefused("Short-1", "Short-1", Messages.get("error.password.min", 10));
        assertRefused("longbutsimple", "longbutsimple", Messages.get("error.passwordNotSecure"));
        assertRefused(Ui.PASSWORD, "Other-Pass1", Messages.get("error.passwordNotConfirm"));

        // Field 0 still holds Ui.PASSWORD from the last refused try, so only the confirmation has
        // to be typed again.
        Ui.type(dialog, 1, Ui.PASSWORD);
        Ui.submit(dialog, Messages.get("button.setPassword"));
        Ui.waitFor(LauncherFrame.class);
        var user = Ui.settings("launcher-user");
        assertTrue(user.contains("password=" + HexFormat.of().formatHex(Security.encryptPassword(Ui.PASSWORD.toCharArray()))));
        assertTrue(user.contains("store="));
        // The plain password must appear nowhere in the file.
        assertFalse(user.contains(Ui.PASSWORD));
    }

    /**
     * Uses click, not submit, so the dialog stays open for the next try, and Ui.message closes the
     * error box.
     */
    private static void assertRefused(String password, String confirm, String message) {
        Ui.type(dialog, 0, password);
        Ui.type(dialog, 1, confirm);
        Ui.click(dialog, Messages.get("button.setPassword"));
        assertEquals(message, Ui.message());
    }
}
