/*
 * UI tests of the about dialog and of HyperlinkLabel's HTML text. The first test starts the
 * launcher logged in and opens the dialog through its menu. It checks the labels for the version,
 * the operating system, the Java version and the first line of the description. Where the desktop
 * cannot browse, it clicks the home link and expects the no-browser message. The second test
 * builds a link label on the event dispatch thread and compares its HTML before and after
 * activation.
 */
package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Desktop;
import java.util.List;

import org.junit.jupiter.api.Test;

import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.about.AboutDialog;
import de.welnerex.veloport.launcher.ui.swing.HyperlinkLabel;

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
        // The link is clicked only when browsing is unsupported, so the test never opens a real
        // browser.
        var browse = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
        if (!browse) {
            Ui.clickLink(dialog, Messages.get("AboutPanel.label.veloportHome"));
            assertEquals(Messages.get("error.noBrowserSupport"), Ui.message());
        }
        Ui.submit(dialog, "Close");
    }

    @Test
    void linkWithForcedForegroundShowsPercentTextInThatColor() throws Exception {
        var texts = Ui.call(() -> {
            // The percent sign must come through unchanged in both HTML forms. The forced red
            // foreground appears as #ff0000 in the plain text and in the activated link.
            var link = new HyperlinkLabel("100% free");
            link.setForceDefaultForegroundColor(true);
            link.setForeground(Color.RED);
            link.setEnabled(true);
            var resting = link.getText();
            link.setActivated(true);
            return List.of(resting, link.getText());
        });
        assertEquals(List.of("<html><font color=#ff0000>100% free</font></html>",
                "<html><a href='xy.com' style=\"color: #ff0000;\">100% free</a></html>"), texts);
    }
}
