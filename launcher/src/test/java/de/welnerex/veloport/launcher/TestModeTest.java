/*
 * Checks "--test" mode: the table shows eleven dummy rows with fixed first and last names, and
 * saving writes neither the user settings file nor the access settings file.
 */
package de.welnerex.veloport.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.welnerex.veloport.launcher.util.Settings;

/** Job 15: test mode shows the dummy entries and keeps the settings files untouched. */
class TestModeTest {

    @Test
    void testModeShowsDummyEntriesAndWritesNoSettings() throws Exception {
        var frame = Ui.startWithPassword(TestModeTest.class, "--test");
        var rows = Ui.rows(frame);
        assertEquals(11, rows.size());
        assertEquals(List.of("NEARBYK-Bremen", "NEARBYK-Dresden"), rows.subList(0, 2));
        assertEquals("Test", rows.getLast());

        Settings.save();
        // Ui.settings returns "" for a missing file, so the joined text is empty only when both
        // files are missing or empty.
        assertEquals("", Ui.settings("launcher-user") + Ui.settings("launcher-access"));
    }
}
