package de.welnerex.veloport.core.logging;

/**
 * Minimal logger that writes messages with their level to System.err.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Writes the message, prefixed by its level in brackets, to System.err.
     */
    public static void log(int level, String message) {
        System.err.println( "[" + level + "] " + message);
    }
}
