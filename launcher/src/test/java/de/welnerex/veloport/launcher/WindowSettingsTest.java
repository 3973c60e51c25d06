/*
 * Runs LauncherProcess in separate JVMs that share one home, so state passes between runs only
 * through files there. The first argument names what each run does, and every run gets a free port
 * of its own.
 */
package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Jobs 17 and 21: the main window comes back where it was; quitting saves the settings. */
class WindowSettingsTest {

    @Test
    void mainWindowComesBackWhereItWasClosed() throws Exception {
        var home = Ui.home(WindowSettingsTest.class);
        // The first run moves the window and closes it; the second, in the same home, logs in and
        // prints the window location, which must be the stored 150,120.
        var first = Ui.run(home, LauncherProcess.class, "move-and-close", "--force-window", "--port=" + Ui.freePort());
        assertEquals(0, first.exitCode(), first.output());
        var second = Ui.run(home, LauncherProcess.class, "login-and-report", "--force-window", "--port=" + Ui.freePort());
        assertTrue(second.output().contains("location=150,120"), second.output());
    }

    @Test
    void quitWhileLoggedInSavesTheSettings() throws Exception {
        // Ui.home empties the folder again, so the files checked below come only from this run.
        var home = Ui.home(WindowSettingsTest.class);
        var result = Ui.run(home, LauncherProcess.class, "quit", "--force-window", "--port=" + Ui.freePort());
        assertEquals(0, result.exitCode(), result.output());
        assertTrue(Files.exists(home.resolve(".config/velo.port/1.0/launcher-ui")));
        assertTrue(Files.exists(home.resolve(".config/velo.port/1.0/launcher-access")));
    }
}
