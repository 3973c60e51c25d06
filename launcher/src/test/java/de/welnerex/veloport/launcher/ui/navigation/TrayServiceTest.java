/*
 * Tests the tray navigation service with the real launcher windows. The first test builds the tray
 * popup menu through its private createPopupMenu, adds two entries, deletes one from the tray's
 * delete submenu, and checks that the table and every entry submenu follow. The second shows the
 * change-password dialog twice through the service, first on the event thread and then off it. It
 * checks that the cancelled dialog is not reused and that the typed password reaches the data
 * object.
 */
package de.welnerex.veloport.launcher.ui.navigation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.awt.Dialog;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.welnerex.veloport.launcher.Ui;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordData;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordDialog;

/** Job 18: the tray service opens the framework's dialogs, and its entry menus follow the entries. */
class TrayServiceTest {

    @Test
    void deleteFromTheTrayMenuAfterAnAddDropsTheEntryEverywhere() throws Exception {
        var frame = Ui.startWithPassword(TrayServiceTest.class);
        // The popup is built before any entry exists, so the submenu checks at the end show that
        // the menus were updated afterwards.
        var create = SystemTrayBasedNavigationService.class.getDeclaredMethod("createPopupMenu");
        create.setAccessible(true);
        var popup = Ui.call(() -> (PopupMenu) create.invoke(new SystemTrayBasedNavigationService()));
        Ui.newEntry(frame, "Alpha", "a", "a");
        Ui.newEntry(frame, "Beta", "b", "b");

        // Item 0 is expected to be Alpha, the entry added first.
        var alpha = menu(popup, "Delete entry...").getItem(0);
        // AWT menu items have no doClick, so an action event is dispatched instead, later on the
        // event thread, leaving the test thread free to answer the login and the confirmation.
        SwingUtilities.invokeLater(() -> alpha.dispatchEvent(new ActionEvent(alpha, ActionEvent.ACTION_PERFORMED, "")));
        Ui.login(Ui.PASSWORD);
        Ui.answer(JOptionPane.YES_OPTION);
        Ui.until(() -> Ui.rows(frame).equals(List.of("Beta")), "Alpha removed from the list");
        // An exception in a listener would show the error dialog in the same event as the removal.
        assertFalse(Ui.call(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Dialog && w.isShowing())));
        // Each of the three entry submenus must now list only Beta.
        for (var label : List.of("Open entry", "Edit entry...", "Delete entry...")) {
            assertEquals(List.of("Beta"), Ui.call(() -> labels(menu(popup, label))), label);
        }
    }

    @Test
    void cancelledDialogIsReplacedByAFreshOne() throws Exception {
        var service = new SystemTrayBasedNavigationService();
        // The common pool thread blocks in invokeAndWait until the dialog is answered; Cancel
        // makes the query return false.
        var cancelled = CompletableFuture.supplyAsync(() -> show(service, new ChangePasswordData()));
        var first = Ui.waitFor(ChangePasswordDialog.class);
        Ui.submit(first, "Cancel");
        assertEquals(false, cancelled.get());

        var data = new ChangePasswordData();
        // Called off the event dispatch thread, the query returns only after the answer.
        var done = CompletableFuture.supplyAsync(() -> service.changePasswort(data));
        var second = Ui.waitFor(ChangePasswordDialog.class);
        // The cancelled dialog must not come back; a new window has to appear.
        assertNotSame(first, second);
        Ui.type(second, 0, Ui.PASSWORD);
        Ui.type(second, 1, Ui.PASSWORD);
        Ui.submit(second, "Set password");
        assertEquals(true, done.get());
        assertArrayEquals(Ui.PASSWORD.toCharArray(), data.newPassword);
    }

    /**
     * Calls the query on the event thread and waits for it. The one-element array carries the
     * result out of the lambda, and checked exceptions are wrapped so the helper fits supplyAsync.
     */
    private static boolean show(SystemTrayBasedNavigationService service, ChangePasswordData data) {
        var result = new boolean[1];
        try {
            SwingUtilities.invokeAndWait(() -> result[0] = service.changePasswort(data));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result[0];
    }

    /**
     * Only top-level submenus are searched. A missing label fails the test with that label as the
     * message.
     */
    private static Menu menu(PopupMenu popup, String label) {
        for (int i = 0; i < popup.getItemCount(); i++) {
            if (popup.getItem(i) instanceof Menu menu && menu.getLabel().equals(label)) {
                return menu;
            }
        }
        throw new AssertionError(label);
    }

    /**
     * Returns the item labels in menu order, so the test compares both the names and their order.
     */
    private static List<String> labels(Menu menu) {
        var labels = new ArrayList<String>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            labels.add(menu.getItem(i).getLabel());
        }
        return labels;
    }
}
