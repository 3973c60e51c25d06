// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.core.validation;

/**
 * Tells why a text failed validation.
 */
public class ValidatorException extends Exception {

    /** Creates an exception; source and validator name the failing check and are not kept. */
    public ValidatorException(String message, Class<?> source, Validator validator) {
        super(message);
    }
}
