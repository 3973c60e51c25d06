/*
 * Unchecked exception that always carries both a message and a cause.
 */
package de.welnerex.veloport.launcher.util;

public class VPStartException extends RuntimeException {

    public VPStartException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
