// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.core.util;

import de.ganzer.core.OS;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Properties;

/**
 * A key/value store kept in a per-user settings file.
 */
public class UserSettings {

    private final Properties properties = new Properties();
    private final Path file;
    private final boolean createFolders;

    /** Creates a store for the file of the given application, version and name. */
    public UserSettings(String appName, String appVersion, String fileName, boolean createFolders) {
        final String home = System.getProperty("user.home");
        final Path base = OS.isWindows() ? Path.of(home, "AppData", "Roaming") : Path.of(home, ".config");
        this.file = base.resolve(appName).resolve(appVersion).resolve(fileName);
        this.createFolders = createFolders;
    }

    /** Returns the value of the key, or null if it is not stored. */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /** Stores the value under the key. */
    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /** Removes the key. */
    public void remove(String key) {
        properties.remove(key);
    }

    /** Removes all keys. */
    public void clear() {
        properties.clear();
    }

    /** Returns the value of the key, or the default value if it is not stored. */
    public String read(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /** Stores the value under the key. */
    public void write(String key, String value) {
        properties.setProperty(key, value);
    }

    /** Replaces the store's content by the file's; a missing file leaves the store empty. */
    public void load() throws IOException {
        properties.clear();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (NoSuchFileException e) {
            // Nothing saved yet.
        }
    }

    /** Writes the store to the file. */
    public void save() throws IOException {
        if (createFolders && file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            properties.store(out, null);
        }
    }
}
