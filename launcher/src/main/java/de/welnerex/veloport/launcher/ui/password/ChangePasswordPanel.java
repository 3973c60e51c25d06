package de.welnerex.veloport.launcher.ui.password;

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
import javax.swing.event.DocumentEvent;

/**
 * The panel for entering and validating a new password.
 *
 */
public class ChangePasswordPanel extends AbstractVPModifiableDataPanel<ChangePasswordData> {

    /** For validating the form fields. */
    private ValidationFilterList validationFilters;

    /**
     * Validation filter for validating the <em>confirm password</em> form field.<br>
     * (The reference to this validation filter is neccessary in order to trigger a
     * visual validation for the <em>confirm password</em> form field if the user changes
     * the password in the <em>new password</em> form field.)
     */
    private ValidationFilter confirmValidationfilter;

    /** The title label, see {@link #initControls(ChangePasswordData)}. */
    private JLabel titleLabel;

    /** The label for the <em>old password</em> field. */
    private JLabel oldPasswordLabel;

    /**
     * The <em>old password</em> field, only with dialogs for <b>changing</b> the password.
     * @see ChangePasswordData#ChangePasswordData(byte[])
     */
    private JPasswordField oldPasswordField;

    /**
     * The <em>new password</em> field.<br>
     * content of this text field is evaluated to set the new password.
     */
    private JPasswordField newPasswordField;

    /**
     * Constructs a new instance.
     */
    public ChangePasswordPanel(ModifiableDataSupport<ChangePasswordData> owner) {
        super(owner);
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#createCenterPanel()
     */
    protected JComponent createCenterPanel() {
        this.oldPasswordLabel = new JLabel(Messages.get("ChangePasswordPanel.label.oldPassword"));
        this.oldPasswordField = new JPasswordField(20);
        // Any edit notifies the panel through SimpleDocumentListener, which keeps the dialog's
        // modified state current.
        this.oldPasswordField.getDocument().addDocumentListener(new SimpleDocumentListener(this));

        JLabel newPasswordLabel = new JLabel(Messages.get("ChangePasswordPanel.label.newPassword"));
        this.newPasswordField = new JPasswordField(20);
        // The confirm field's validity depends on this field's text, so each edit here also
        // refreshes the confirm field's hint. confirmValidationfilter is assigned further down,
        // which is early enough because these callbacks only run on later edits.
        this.newPasswordField.getDocument().addDocumentListener(new SimpleDocumentListener(this) {
            @Override
            public void insertUpdate(DocumentEvent e) {
                super.insertUpdate(e);
                confirmValidationfilter.validate(ValidationBehavior.SET_VISUAL_HINTS);
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                super.removeUpdate(e);
                confirmValidationfilter.validate(ValidationBehavior.SET_VISUAL_HINTS);
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                super.changedUpdate(e);
                confirmValidationfilter.validate(ValidationBehavior.SET_VISUAL_HINTS);
            }
        });

        JLabel confirmPasswordLabel = new JLabel(Messages.get("ChangePasswordPanel.label.confirmPassword"));
        // Declared as JTextField because only its document and the validation filter need it. It
        // is a JPasswordField, so input stays masked.
        JTextField confirmPasswordField = new JPasswordField(20);
        confirmPasswordField.getDocument().addDocumentListener(new SimpleDocumentListener(this));

        this.validationFilters = new ValidationFilterList();
        // Filters are added in field order: old password, new password, then confirmation.
        this.validationFilters.addFilter(new ValidationFilter(new OldPasswordValidator(), this.oldPasswordField));
        this.validationFilters.addFilter(new ValidationFilter(new PasswordValidator(), this.newPasswordField));

        // The confirm validator reads the new password field's live text at validation time, not a
        // copy taken here.
        this.confirmValidationfilter = new ValidationFilter(new ConfirmPasswordValidator(this.newPasswordField), confirmPasswordField);
        this.validationFilters.addFilter(this.confirmValidationfilter);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 8));

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.BASELINE_LEADING;
        c.insets = new Insets(3, 3, 3, 3);

        c.gridx = 0;
        c.gridy = 0;
        add(panel, c, this.oldPasswordLabel, this.oldPasswordField);

        c.gridy++;
        add(panel, c, newPasswordLabel, this.newPasswordField);

        c.gridy++;
        add(panel, c, confirmPasswordLabel, confirmPasswordField);

        // add() left gridx at 1 and fill at HORIZONTAL, so the column is reset here. The hint rows
        // then span both columns.
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        // JLabel HTML ignores line feeds and collapses spaces. Newlines therefore become <br>,
        // spaces become non-breaking spaces so the hint keeps its layout, and asterisks are shown
        // as bullets.
        panel.add(new JLabel("<html><body>" + Messages.get("ChangePasswordPanel.passwordHint")
                .replace("\n", "<br>")
                .replace(" ", "\u00A0")
                .replace("*", "\u2022")
                + "</body></html>"), c);

        c.gridy++;
        panel.add(new JLabel("<html><body><b>"
                + Messages.get("ChangePasswordPanel.passwordHint2").replace("\n", "<br>")
                + "</b></body></html>"), c);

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
        // This changes the shared constraints, leaving gridx = 1, fill = HORIZONTAL and weightx =
        // 1.0 for the caller. Callers must reset any value they depend on.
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
        this.titleLabel = new JLabel();
        return this.titleLabel;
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
    public void updateData(ChangePasswordData data) {
        // getPassword returns a new char array, which is handed to the data object as is.
        data.newPassword = this.newPasswordField.getPassword(); // only this property must be set
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#initControls
     */
    @Override
    public void initControls(ChangePasswordData data) {
        this.titleLabel.setText(data.oldPassword == null
                ? Messages.get("ChangePasswordPanel.title.setPassword")
                : Messages.get("ChangePasswordPanel.title.changePassword"));

        // In the initial-password case the old-password row is hidden. OldPasswordValidator then
        // accepts it unconditionally.
        if (data.oldPassword == null) {
            this.oldPasswordLabel.setVisible(false);
            this.oldPasswordField.setVisible(false);
        }
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#dispose()
     */
    public void dispose() {
        // Clears the password text held in the fields when the panel is disposed.
        this.oldPasswordField.setText("");
        this.newPasswordField.setText("");
    }

    /**
     * The validator for the <em>old password</em> field.
     */
    private class OldPasswordValidator extends Validator {

        /**
         * Constructs a new instance.
         */
        public OldPasswordValidator() {
            super(0);

            this.setErrorMessage(Messages.get("error.oldPasswordNotMatch"));
        }

        /*
         * Overridden to validate the <em>old password</em> by comparing the received encrypted
         * password with the encrypted <em>old password</em>.
         */
        @Override
        protected boolean doValidate(String text, ValidatorExceptionRef er) {
            // Checked first, so a hidden and empty field never fails the non-empty rule below.
            if (getData().oldPassword == null) {
                return true; // oldPassword field was not shown (setting initial password)
            }
            if (!super.doValidate(text, er)) { // super: the field must not be empty
                return false;
            }
            // The typed text is encrypted and compared byte for byte with the stored encrypted old
            // password.
            if (Arrays.equals(Security.encryptPassword(text.toCharArray()), getData().oldPassword)) {
                return true;
            } else {
                er.setException(new ValidatorException(getErrorMessage(), OldPasswordValidator.class, this));
                return false;
            }
        }
    }

    /**
     * The validator for the <em>new password</em> field.
     */
    private static class PasswordValidator extends CharCountValidator {
        /**
         * Constructs a new instance.
         */
        public PasswordValidator() {
            super();

            // Accepted length is 10 to 40 characters. The below-minimum message is given the
            // minimum, 10.
            this.setMinLength(10);
            this.setMaxLength(40);
            this.setBelowMinErrorMessage(Messages.get("error.password.min", getMinLength()));
        }

        /**
         * Overridden to enforce a <b>secure</b> password.
         */
        @Override
        protected boolean doValidate(String text, ValidatorExceptionRef er) {
            if (!super.doValidate(text, er)) {
                return false;
            }
            boolean hasUppercase = false,
                    hasLowercase = false,
                    hasDigit     = false,
                    hasSpecial   = false;
            // Scanning stops as soon as all four classes are seen. For "Abcdefgh1!", that happens
            // at the final '!'. Any character that is neither a letter nor a digit counts as
            // special, including a space.
            for (Character ch: text.toCharArray()) {
                hasUppercase = hasUppercase || Character.isUpperCase(ch);
                hasLowercase = hasLowercase || Character.isLowerCase(ch);
                hasDigit = hasDigit || Character.isDigit(ch);
                hasSpecial = hasSpecial || !Character.isLetterOrDigit(ch);
                if (hasUppercase && hasLowercase && hasDigit && hasSpecial) {
                    return true; // all required character classes found
                }
            }
            // Reached only when at least one of the four character classes never occurred.
            er.setException(new ValidatorException(Messages.get("error.passwordNotSecure"), PasswordValidator.class, this));
            return false;
        }
    }

    /**
     * The validator for the <em>confirm password</em> field.
     */
    private static class ConfirmPasswordValidator extends Validator {

        /** The <em>new password</em> field. */
        private final JTextField newPasswordField;

        /**
         * Constructs a new instance.
         */
        public ConfirmPasswordValidator(JTextField newPasswordField) {
            super(0);
            this.newPasswordField = newPasswordField;
            this.setErrorMessage(Messages.get("error.passwordNotConfirm"));
        }

        /*
         * Overridden to validate the <em>confirm password</em> text field by comparing it with
         * the <em>new password</em> text field.
         */
        @Override
        protected boolean doValidate(String text, ValidatorExceptionRef er) {
            if (!super.doValidate(text, er)) { // super: the field must not be empty
                return false;
            }
            // Plain String equality with the new password field's current text, so case and
            // whitespace must match exactly.
            if (text.equals(this.newPasswordField.getText())) {
                return true;
            } else {
                er.setException(new ValidatorException(getErrorMessage(), ConfirmPasswordValidator.class, this));
                return false;
            }
        }
    }
}
