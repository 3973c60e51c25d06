// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.core.validation;

/**
 * Checks that the length of a text lies between a minimum and a maximum.
 */
public class CharCountValidator extends Validator {

    private int minLength;
    private int maxLength = Integer.MAX_VALUE;
    private String belowMinErrorMessage;

    /** Creates a validator with the option NOT_EMPTY. */
    public CharCountValidator() {
        super();
    }

    /** Creates a validator with the given options; without NOT_EMPTY an empty text is accepted. */
    public CharCountValidator(int options) {
        super(options);
    }

    /** Sets the minimum length. */
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    /** Returns the minimum length. */
    public int getMinLength() {
        return minLength;
    }

    /** Sets the maximum length. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Sets the message shown when the text is shorter than the minimum. */
    public void setBelowMinErrorMessage(String belowMinErrorMessage) {
        this.belowMinErrorMessage = belowMinErrorMessage;
    }

    @Override
    protected boolean doValidate(String text, ValidatorExceptionRef er) {
        if (text.isEmpty() && ((getOptions() & NOT_EMPTY) == 0 || minLength < 1)) {
            return super.doValidate(text, er);
        }
        String message = null;
        if (text.length() < minLength) {
            message = belowMinErrorMessage != null ? belowMinErrorMessage
                    : "The text must be at least " + minLength + " characters long.";
        } else if (text.length() > maxLength) {
            message = "The text must not be longer than " + maxLength + " characters.";
        }
        if (message != null) {
            er.setException(new ValidatorException(message, CharCountValidator.class, this));
            return false;
        }
        return true;
    }
}
