package de.welnerex.veloport.launcher.ui.navigation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.welnerex.veloport.launcher.Ui;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordData;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordDialog;

/** Job 18: the tray service opens the framework's dialogs, and a closed one opens fresh. */
class TrayServiceTest {

    @Test
    void cancelledDialogIsReplacedByAFreshOne() throws Exception {
        var service = new SystemTrayBasedNavigationService();
        var cancelled = CompletableFuture.supplyAsync(() -> show(service, new ChangePasswordData()));
        var first = Ui.waitFor(ChangePasswordDialog.class);
        Ui.submit(first, "Cancel");
        assertEquals(false, cancelled.get());

        var data = new ChangePasswordData();
        var done = CompletableFuture.supplyAsync(() -> show(service, data));
        var second = Ui.waitFor(ChangePasswordDialog.class);
        assertNotSame(first, second);
        Ui.type(second, 0, Ui.PASSWORD);
        Ui.type(second, 1, Ui.PASSWORD);
        Ui.submit(second, "Set password");
        assertEquals(true, done.get());
        assertArrayEquals(Ui.PASSWORD.toCharArray(), data.newPassword);
    }

    private static boolean show(SystemTrayBasedNavigationService service, ChangePasswordData data) {
        var result = new boolean[1];
        try {
            SwingUtilities.invokeAndWait(() -> result[0] = service.changePasswort(data));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result[0];
    }
}
