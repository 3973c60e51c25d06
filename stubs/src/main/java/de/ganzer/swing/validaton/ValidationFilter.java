// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.swing.validaton;

import de.ganzer.core.validation.Validator;
import de.ganzer.core.validation.ValidatorExceptionRef;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Validates a text field with a validator; every edit updates the visual hint.
 */
public class ValidationFilter {

    private static ValidationHint hintProvider;

    private final Validator validator;
    private final JTextComponent field;

    /** Creates a filter that checks the field with the validator on every edit. */
    public ValidationFilter(Validator validator, JTextComponent field) {
        this.validator = validator;
        this.field = field;
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validate(ValidationBehavior.SET_VISUAL_HINTS);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validate(ValidationBehavior.SET_VISUAL_HINTS);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validate(ValidationBehavior.SET_VISUAL_HINTS);
            }
        });
    }

    /** Sets the provider of visual hints for all filters; null shows none. */
    public static void setHintProvider(ValidationHint provider) {
        hintProvider = provider;
    }

    /** Validates the field's text, reports a failure as asked and returns whether it is valid. */
    public boolean validate(ValidationBehavior behavior) {
        final ValidatorExceptionRef er = new ValidatorExceptionRef();
        final boolean valid = validator.validate(field.getText(), er);
        if (hintProvider != null) {
            hintProvider.update(field, valid);
        }
        if (!valid && behavior == ValidationBehavior.SHOW_MESSAGE_BOX) {
            final String message = er.getException() != null
                    ? er.getException().getMessage() : validator.getErrorMessage();
            JOptionPane.showMessageDialog(field, message, windowTitle(), JOptionPane.ERROR_MESSAGE);
            field.requestFocusInWindow();
        }
        return valid;
    }

    private String windowTitle() {
        final Window window = SwingUtilities.getWindowAncestor(field);
        if (window instanceof Dialog dialog) {
            return dialog.getTitle();
        }
        if (window instanceof Frame frame) {
            return frame.getTitle();
        }
        return null;
    }
}
