// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.core.validation;

/**
 * Checks a text; the base rule rejects an empty text when NOT_EMPTY is set.
 */
public class Validator {

    /** Option: the text must not be empty. */
    public static final int NOT_EMPTY = 1;

    private final int options;
    private String errorMessage = "This field must not be empty.";

    /** Creates a validator with the option NOT_EMPTY. */
    public Validator() {
        this(NOT_EMPTY);
    }

    /** Creates a validator with the given options. */
    public Validator(int options) {
        this.options = options;
    }

    /** Returns the options. */
    public int getOptions() {
        return options;
    }

    /** Sets the error message. */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** Returns the error message. */
    public String getErrorMessage() {
        return errorMessage;
    }

    /** Checks the text; on failure sets er and returns false. */
    public boolean validate(String text, ValidatorExceptionRef er) {
        return doValidate(text, er);
    }

    /** Does the check; subclasses extend it. */
    protected boolean doValidate(String text, ValidatorExceptionRef er) {
        if ((options & NOT_EMPTY) != 0 && text.isEmpty()) {
            er.setException(new ValidatorException(errorMessage, Validator.class, this));
            return false;
        }
        return true;
    }
}
