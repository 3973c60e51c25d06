package de.welnerex.veloport.launcher.util;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import javax.swing.ImageIcon;

/**
 * Loads the launcher's SVG icons from its resources.
 */
public final class SVGProvider {

    private static final String ICON_PATH = "de/welnerex/veloport/launcher/icons/";

    /** Returns the icon of the given name, scaled to size x size. */
    public static ImageIcon get(String name, int size) {
        return new FlatSVGIcon(ICON_PATH + name + ".svg", size, size);
    }
}
