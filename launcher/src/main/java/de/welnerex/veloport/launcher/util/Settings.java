/*
 * Holds the launcher's three settings stores as static singletons: general user values, stored
 * access entries and UI state. The static block creates and loads them when the class is first
 * used; a failed load of the user or access store shows an error dialog and ends the process,
 * while a failed UI load is only logged. In test mode the user and access stores are neither
 * loaded nor saved. Byte arrays are stored as hex strings, and access entries are spread over keys
 * prefixed with their uuid and listed in a separator-joined uuid list.
 */
package de.welnerex.veloport.launcher.util;

import de.ganzer.core.util.UserSettings;
import de.ganzer.swing.util.UISettings;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.data.AccessEntry;
import de.welnerex.veloport.launcher.i18n.Messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;

public final class Settings {

    /**
     * Adds byte-array access on top of string properties by hex-encoding; for example, bytes
     * {0x0a, 0xff} are stored as "0aff".
     */
    public static class LauncherUserSettings extends UserSettings {

        public LauncherUserSettings(String appName, String appVersion, String fileName) {
            super(appName, appVersion, fileName, true);
        }

        public byte[] readBytes(final String key) {
            final var value = getProperty(key);
            // A missing key reads as null; a stored value that is not valid hex makes parseHex
            // throw.
            return (value == null) ? null : hexFormat.parseHex(value);
        }

        public void writeBytes(final String key, final byte[] value) {
            // Null removes the key instead of storing an empty string, so readBytes returns null
            // for it again.
            if (value == null) {
                remove(key);
            } else {
                setProperty(key, hexFormat.formatHex(value));
            }
        }
    }

    public static class AccessEntrySettings extends LauncherUserSettings {

        /**
         * Entry keys are the uuid followed directly by a suffix, so a uuid "abc" gives "abcname",
         * "abcuser" and "abcpwd".
         */
        private static final String UUID_SEPARATOR = ";";

        private static final String KEY_UUID_LIST = "uuid-list";

        private static final String KEY_SUFFIX_NAME = "name";
        private static final String KEY_SUFFIX_USER = "user";
        private static final String KEY_SUFFIX_PWD = "pwd";

        public AccessEntrySettings(String appName, String appVersion, String fileName) {
            super(appName, appVersion, fileName);
        }

        public List<AccessEntry> readEntries() {
            final var entries = new ArrayList<AccessEntry>();
            final var uuids = read(KEY_UUID_LIST, "");

            // Needed because splitting "" would yield one empty uuid and a spurious entry.
            if (uuids.isEmpty()) {
                return entries;
            }

            for (final var uuid : uuids.split(UUID_SEPARATOR)) {
                final var entry = readEntry(uuid);
                if (entry != null) {
                    entries.add(entry);
                }
            }

            return entries;
        }

        public void writeEntries(final List<AccessEntry> entries) {
            // A null list writes nothing. An empty list stores an empty uuid list. Keys of entries
            // left out of the list are not removed.
            if (entries == null) {
                return;
            }

            // Entries are stored in list order, so readEntries returns them in the same order.
            final var uuids = entries.stream().map(AccessEntry::getUuid).collect(Collectors.joining(UUID_SEPARATOR));
            write(KEY_UUID_LIST, uuids);

            for (final var entry : entries) {
                writeEntry(entry);
            }
        }

        public AccessEntry readEntry(final String uuid) {
            // A missing name reads as "(?)" and a missing user or password as null, so an entry is
            // built for any listed uuid, even one whose keys were never written.
            final var name = read(uuid + KEY_SUFFIX_NAME, "(?)");
            final var user = readBytes(uuid + KEY_SUFFIX_USER);
            final var pwd = readBytes(uuid + KEY_SUFFIX_PWD);
            return new AccessEntry(uuid, name, user, pwd);
        }

        public void writeEntry(final AccessEntry entry) {
            if (entry == null) {
                return;
            }
            final var uuid = entry.getUuid();
            write(uuid + KEY_SUFFIX_NAME, entry.getDisplayName());
            writeBytes(uuid + KEY_SUFFIX_USER, entry.getUserName());
            writeBytes(uuid + KEY_SUFFIX_PWD, entry.getPassword());
        }
    }

    public static final String KEY_PASSWORD = "password";

    public static final String KEY_STORE = "store";

    public static final String KEY_PIN = "pin";

    private static final HexFormat hexFormat = HexFormat.of();

    public static final LauncherUserSettings user;

    public static final AccessEntrySettings access;

    public static final UISettings ui;

    static {
        // All three stores share app name and version and differ only by file name.
        user = new LauncherUserSettings("velo.port", "1.0", "launcher-user");
        access = new AccessEntrySettings("velo.port", "1.0", "launcher-access");
        ui = new UISettings("velo.port", "1.0", "launcher-ui");

        try {
            if (!Launcher.isTestMode()) {
                user.load();
            }
        } catch (final IOException e) {
            e.printStackTrace(System.err);
            showError(Messages.get("error.cannotReadSettings", e.getLocalizedMessage()));
            // Loading runs during class initialization, so the process stops before any caller can
            // use a store that failed to load.
            System.exit(1);
        }
        try {
            if (!Launcher.isTestMode()) {
                access.load();
            }
        } catch (final IOException e) {
            e.printStackTrace(System.err);
            showError(Messages.get("error.cannotReadSettings", e.getLocalizedMessage()));
            System.exit(1);
        }
        try {
            // It's OK to load the UI settings also in test mode.
            ui.load();
        } catch (final IOException e) {
            e.printStackTrace(System.err);
        }

    }

    /**
     * Saves the given settings.
     * 
     * @param settings   Settings to save.
     * @param notifyUser Whether an error is shown to the user.
     * @return true when the settings were stored; false otherwise.
     */
    public static boolean save(final UserSettings settings, final boolean notifyUser) {
        // In test mode nothing is written and true is still returned.
        Objects.requireNonNull(settings, "settings must not be null.");
        try {
            if (!Launcher.isTestMode()) {
                settings.save();
            }
            return true;
        } catch (final IOException e) {
            e.printStackTrace(System.err);
            if (notifyUser) {
                showError(Messages.get("error.cannotSaveSettings", e.getLocalizedMessage()));
            }
            return false;
        }
    }

    /**
     * Saves all settings. Errors are shown to the user. Note: Saving UISettings is always allowed.
     */
    public static void save() {
        // Return values are ignored because each failure shows its own dialog; a failure in one
        // store does not stop the others from being saved.
        save(user, true);
        save(access, true);
        try {
            ui.save();
        } catch (final IOException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Reloads the settings from file.
     * 
     * @return true when reloading was successful; false otherwise.
     */
    public static boolean reload() {
        // user is loaded before access; if user fails, access is not reloaded and false is
        // returned. Unlike the static block, no dialog is shown and UI settings are not reloaded.
        try {
            if (!Launcher.isTestMode()) {
                user.load();
            }
            if (!Launcher.isTestMode()) {
                access.load();
            }
            return true;
        } catch (final IOException e) {
            e.printStackTrace(System.err);
            return false;
        }
    }

    private static void showError(final String message) {
        // The parent is the focused window, which is null when no window has focus; the dialog
        // then uses a default frame.
        JOptionPane.showMessageDialog(FocusManager.getCurrentManager().getFocusedWindow(), message, Launcher.APP_NAME,
                JOptionPane.ERROR_MESSAGE);
    }

}
