// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.core.validation;

/**
 * Holds the exception a validator reports.
 */
public class ValidatorExceptionRef {

    private ValidatorException exception;

    /** Sets the exception. */
    public void setException(ValidatorException exception) {
        this.exception = exception;
    }

    /** Returns the exception, or null if none was set. */
    public ValidatorException getException() {
        return exception;
    }
}
