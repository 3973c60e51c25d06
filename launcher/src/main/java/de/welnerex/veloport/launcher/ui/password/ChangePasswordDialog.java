package de.welnerex.veloport.launcher.ui.password;

import de.ganzer.swing.util.UISettings;
import de.welnerex.veloport.core.util.AppIcons;
import de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataDialog;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.framework.UISettingsSupport;

import java.awt.Window;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Modal data dialog used both to set the first password and to change an existing one. Which case
 * applies is read from ChangePasswordData.oldPassword.
 */
public class ChangePasswordDialog extends AbstractVPModifiableDataDialog<ChangePasswordData>
    implements UISettingsSupport {

    /**
     * The main button.
     * The button's text is adapted, see {@link #initControls(ChangePasswordData)}.
     */
    private AbstractButton okButton;

    /**
     * Constructs a new instance.
     *
     * @param owner   The parent window for this dialog.
     * @param data    The data model.
     */
    public ChangePasswordDialog(Window owner, ChangePasswordData data) {
        super(owner, data);
        // Java requires the super call first, so the null check can only follow it. The superclass
        // has already received the data by then.
        Objects.requireNonNull(data, "data must not be null.");

        this.setTitle(Launcher.APP_NAME);
        this.setResizable(false);
        this.setIconImages(AppIcons.getApplicationIcons(AppIcons.Type.LAUNCHER));

        // Packing comes after the title and icons are set, so the window is sized to the panel
        // built through createCenterPanel.
        this.pack();
        this.setLocationRelativeTo(this.getParent());
    }

    /*
     * @see AbstractVPModifiableDataDialog#createCenterPanel()
     */
    protected JPanel createCenterPanel() {
        return new ChangePasswordPanel(this);
    }

    /*
     * Overridden to obtain the OK button.
     */
    @Override
    protected AbstractButton[] createWindowButtons() {
        AbstractButton[] buttons = super.createWindowButtons();
        // The main button is kept here because initControls relabels it. createWindowButtons must
        // run before initControls, or okButton is still null. Index 0 is taken to be the main
        // button.
        this.okButton = buttons[0];

        return buttons;
    }

    /*
     * @see AbstractVPModifiableDataDialog#shouldCenterButtons()
     */
    protected boolean shouldCenterButtons() {
        return false;
    }

    /*
     * Overridden to set the button text depending on whether the user is setting
     * the initial password or changing the password.
     * @see AbstractVPModifiableDataDialog#initControls(T)
     */
    @Override
    public void initControls(ChangePasswordData data) {
	    // A null old password shows the set-password label; otherwise the change-password label is
	    // shown.
	    okButton.setText(Messages.get(
                data.oldPassword == null ? "button.setPassword" : "button.changePassword"));

        super.initControls(data);
    }

    /*
     * @see de.welnerex.veloport.launcher.ui.framework.UISettingsSupport#restoreSettings(de.ganzer.swing.util.UISettings)
     */
    @Override
    public void restoreSettings(UISettings settings) {
        // Settings are stored under the simple class name, so renaming this class loses previously
        // saved settings.
        settings.apply(ChangePasswordDialog.class.getSimpleName(), this);
    }

    /*
     * @see de.welnerex.veloport.launcher.ui.framework.UISettingsSupport#saveSettings(de.ganzer.swing.util.UISettings)
     */
    @Override
    public void saveSettings(UISettings settings) {
        settings.write(ChangePasswordDialog.class.getSimpleName(), this);
    }
}
