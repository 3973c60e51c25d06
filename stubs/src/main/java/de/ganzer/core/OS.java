// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.core;

/**
 * Tells which operating system the program runs on.
 */
public final class OS {

    private OS() {
    }

    /** Returns true when running on Windows. */
    public static boolean isWindows() {
        return osName().startsWith("windows");
    }

    /** Returns true when running on macOS. */
    public static boolean isMac() {
        return osName().startsWith("mac");
    }

    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase();
    }
}
