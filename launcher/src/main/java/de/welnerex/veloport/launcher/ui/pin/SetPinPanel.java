package de.welnerex.veloport.launcher.ui.pin;

import de.ganzer.core.validation.CharCountValidator;
import de.ganzer.core.validation.Validator;
import de.ganzer.core.validation.ValidatorException;
import de.ganzer.core.validation.ValidatorExceptionRef;
import de.ganzer.swing.validaton.ValidationBehavior;
import de.ganzer.swing.validaton.ValidationFilter;
import de.ganzer.swing.validaton.ValidationFilterList;
import de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel;
import de.welnerex.veloport.dialog.framework.ModifiableDataSupport;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.swing.TogglePasswordField;
import de.welnerex.veloport.launcher.util.LoginInfo;
import de.welnerex.veloport.launcher.util.SVGProvider;
import de.welnerex.veloport.launcher.util.Security;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The panel for entering and validating the PIN, added to {@link SetPinDialog}.
 *
 * <p>Meaning of <em>Data</em> in this file: <em>Data</em> refers to {@link SetPinData}.
 *
 */
public class SetPinPanel extends AbstractVPModifiableDataPanel<SetPinData> {

    /** For validating the form fields. */
    private ValidationFilterList validationFilters;

    /** The <em>current password</em> field. */
    private JPasswordField passwordField;

    /**
     * The <em>new PIN</em> field.<br>
     * Content of this text field is evaluated to set the PIN.
     */
    private JPasswordField pinField;

    /**
     * Constructs a new instance.
     */
    public SetPinPanel(ModifiableDataSupport<SetPinData> owner) {
        super(owner);
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#createCenterPanel()
     */
    protected JComponent createCenterPanel() {
        // The current PIN timeout from LoginInfo is inserted into the prompt. Newlines become <br>
        // because JLabel HTML ignores line feeds.
        JLabel promptLabel = new JLabel("<html><body>"
                + Messages.get("SetPinPanel.label.prompt",
                        LoginInfo.getCurrent().getPinTimeout())
                .replace("\n", "<br>")
                + "</body></html>");

        JLabel passwordLabel = new JLabel(Messages.get("SetPinPanel.label.password"));
        this.passwordField = new JPasswordField(20);
        this.passwordField.getDocument().addDocumentListener(new SimpleDocumentListener(this));

        JLabel pinLabel = new JLabel(Messages.get("SetPinPanel.label.pin"));
        this.pinField = new TogglePasswordField(12);
        this.pinField.getDocument().addDocumentListener(new SimpleDocumentListener(this));

        JLabel hintLabel = new JLabel(Messages.get("SetPinPanel.label.hint"));

        this.validationFilters = new ValidationFilterList();
        this.validationFilters.addFilter(new ValidationFilter(new PasswordValidator(), this.passwordField));
        this.validationFilters.addFilter(new ValidationFilter(new PinValidator(), this.pinField));

        JPanel panel = new JPanel(new GridBagLayout());
        // Same border as the other password and PIN panels, so they line up.
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 8));

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.BASELINE_LEADING;
        // The larger bottom inset of 9 separates the prompt from the fields. The normal inset of 3
        // is set back after the prompt.
        c.insets = new Insets(3, 3, 9, 3);
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 2;

        c.gridx = 0;
        // gridy starts as GridBagConstraints.RELATIVE, which is -1, so this increment places the
        // prompt in row 0.
        c.gridy++;
        panel.add(promptLabel, c);

        c.insets = new Insets(3, 3, 3, 3);
        c.gridwidth = 1;
        // add() overrides fill and weightx for each cell anyway. These values only matter if
        // constraints are used without it.
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;

        c.gridy++;
        add(panel, c, passwordLabel, this.passwordField);

        c.gridy++;
        add(panel, c, pinLabel, this.pinField);

        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 2;

        // add() left gridx at 1, so the hint row is moved back to column 0 and spans both columns.
        c.gridx = 0;
        c.gridy++;
        panel.add(hintLabel, c);

        return panel;
    }

    /**
     * Convenience method for adding <em>label</em> and <em>field</em> to <em>panel</em>.
     *
     * @param panel   The parent panel for the components.
     * @param c       The grid bag constraints.
     * @param label   The label to be added.
     * @param field   The field to be added.
     */
    private void add(JPanel panel, GridBagConstraints c, JLabel label, JTextField field) {
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(label, c);

        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        panel.add(field, c);
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#createTitleLabel()
     */
    protected JComponent createTitleLabel() {
        return new JLabel(Messages.get("SetPinPanel.title"));
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#createTitleIcon()
     */
    protected JComponent createTitleIcon() {
        return new JLabel(SVGProvider.get("keys", 32));
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#validateInput()
     */
    public boolean validateInput() {
        return this.validationFilters.validate(ValidationBehavior.SHOW_MESSAGE_BOX);
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#updateData
     */
    @Override
    public void updateData(SetPinData data) {
        // getPassword is called twice. Each call returns a fresh array, and only the encrypted
        // bytes are kept.
        data.pin = this.pinField.getPassword().length == 0
                ? null // allow an empty PIN to <em>remove</em> a pin previously set
                : Security.encryptPassword(this.pinField.getPassword());
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#initControls
     */
    @Override
    public void initControls(SetPinData data) {
        // Both fields are cleared on every initialisation, so no earlier input carries over.
        this.passwordField.setText("");
        this.pinField.setText("");
    }

    // =================================================================================

    /**
     * The validator for the <em>current password</em> field.
     */
    private class PasswordValidator extends Validator {

        /** Constructs a new instance. */
        public PasswordValidator() {
            super();
            this.setErrorMessage(Messages.get("error.invalidPassword"));
        }

        /*
         * Overridden to validate the <em>current password</em> by comparing the received encrypted
         * password with the encrypted <em>current password</em>.
         */
        @Override
        protected boolean doValidate(String text, ValidatorExceptionRef er) {
            if (!super.doValidate(text, er)) { // super: the field must not be empty
                return false;
            }
            // The typed password is encrypted and compared byte for byte with the currently active
            // encrypted password.
            if (Arrays.equals(Security.encryptPassword(text.toCharArray()), getData().password)) {
                return true;
            } else {
                er.setException(new ValidatorException(getErrorMessage(), PasswordValidator.class, this));
                return false;
            }
        }
    }

    /**
     * The validator for the <em>PIN field</em>.
     */
    private static class PinValidator extends CharCountValidator {

        /** Constructs a new instance. */
        public PinValidator() {
            super(0);

            // PIN length is 3 to 12 characters. The maximum matches the 12 columns of the PIN
            // fields here and in QueryPinPanel.
            this.setMinLength(3);
            this.setMaxLength(12);
            this.setBelowMinErrorMessage(Messages.get("error.pin.min", getMinLength()));
        }
    }
}
