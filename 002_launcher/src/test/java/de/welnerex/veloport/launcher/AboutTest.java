package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Desktop;

import org.junit.jupiter.api.Test;

import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.about.AboutDialog;

/** Job 14: the about dialog and its home link. */
class AboutTest {

    @Test
    void aboutShowsVersionSystemAndDescription() throws Exception {
        var frame = Ui.startWithPassword(AboutTest.class);
        Ui.menu(frame, "About velo.port Launcher");
        var dialog = Ui.waitFor(AboutDialog.class);
        var text = Ui.labels(dialog);
        for (var part : new String[] { "2.5.1", System.getProperty("os.name"), System.getProperty("java.version"),
                Messages.get("AboutPanel.info.description").split("\n")[0] }) {
            assertTrue(text.contains(part), part);
        }
        var browse = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
        if (!browse) {
            Ui.clickLink(dialog, Messages.get("AboutPanel.label.veloportHome"));
            assertEquals(Messages.get("error.noBrowserSupport"), Ui.message());
        }
        Ui.submit(dialog, "Close");
    }
}
