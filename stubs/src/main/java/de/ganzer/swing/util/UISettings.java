// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.swing.util;

import de.ganzer.core.util.UserSettings;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * User settings that also keep window bounds.
 */
public class UISettings extends UserSettings {

    /** Creates a store for the file of the given application, version and name. */
    public UISettings(String appName, String appVersion, String fileName) {
        super(appName, appVersion, fileName, true);
    }

    /**
     * Sets the window's bounds stored under the key, if all four values are stored. A frame or
     * dialog that is not resizable keeps its size and gets only the stored position.
     */
    public void apply(String key, Window window) {
        final String x = getProperty(key + ".x");
        final String y = getProperty(key + ".y");
        final String width = getProperty(key + ".width");
        final String height = getProperty(key + ".height");
        if (x == null || y == null || width == null || height == null) {
            return;
        }
        try {
            if (isResizable(window)) {
                window.setBounds(Integer.parseInt(x), Integer.parseInt(y),
                        Integer.parseInt(width), Integer.parseInt(height));
            } else {
                window.setLocation(Integer.parseInt(x), Integer.parseInt(y));
            }
        } catch (NumberFormatException e) {
            // Damaged values: leave the window as it is.
        }
    }

    /** Only frames and dialogs can be fixed in size. */
    private static boolean isResizable(Window window) {
        return window instanceof Frame frame ? frame.isResizable()
                : !(window instanceof Dialog dialog) || dialog.isResizable();
    }

    /** Stores the window's current bounds under the key. */
    public void write(String key, Window window) {
        final Rectangle bounds = window.getBounds();
        setProperty(key + ".x", String.valueOf(bounds.x));
        setProperty(key + ".y", String.valueOf(bounds.y));
        setProperty(key + ".width", String.valueOf(bounds.width));
        setProperty(key + ".height", String.valueOf(bounds.height));
    }
}
