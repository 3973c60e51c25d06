/*
 * Hosts SetPinPanel in a fixed-size dialog for setting or removing the PIN, with the main button
 * labelled for setting a PIN. The constructor hands the data to the base dialog, sizes the window
 * with pack and centres it on its parent. The panel and the button text are supplied through hooks
 * of the base dialog. Window settings are saved and restored under the class's simple name.
 */
package de.welnerex.veloport.launcher.ui.pin;

import de.ganzer.swing.util.UISettings;
import de.welnerex.veloport.core.util.AppIcons;
import de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataDialog;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.framework.UISettingsSupport;

import java.awt.Window;
import java.util.Objects;

import javax.swing.JPanel;

/**
 * Main UI window for setting the PIN.
 *
 */
public class SetPinDialog extends AbstractVPModifiableDataDialog<SetPinData> implements UISettingsSupport {

    /**
     * Constructs a new instance.
     *
     * @param owner The parent window.
     * @param data  The data model.
     */
    public SetPinDialog(Window owner, SetPinData data) {
        super(owner, data);
        // The null check can only come after super, since Java requires the super call first; a
        // null data therefore reaches the base constructor before it is rejected here.
        Objects.requireNonNull(data, "data must not be null.");

        this.setTitle(Launcher.APP_NAME);
        this.setResizable(false);
        this.setIconImages(AppIcons.getApplicationIcons(AppIcons.Type.LAUNCHER));

        // pack must run before setLocationRelativeTo, so that the centring uses the dialog's final
        // size.
        this.pack();
        this.setLocationRelativeTo(this.getParent());
    }

    /*
     * @see AbstractVPModifiableDataDialog#createCenterPanel()
     */
    protected JPanel createCenterPanel() {
        return new SetPinPanel(this);
    }

    /*
     * Overridden to adapt the title of the main button.
     * @see AbstractVPModifiableDataDialog#getMainButtonText()
     */
    protected String getMainButtonText() {
        return Messages.get("button.setPin");
    }

    /*
     * @see AbstractVPModifiableDataDialog#shouldCenterButtons()
     */
    protected boolean shouldCenterButtons() {
        return false;
    }

    /*
     * @see de.welnerex.veloport.launcher.ui.framework.UISettingsSupport#restoreSettings(de.ganzer.swing.util.UISettings)
     */
    @Override
    public void restoreSettings(UISettings settings) {
        // The key is this class's simple name, which keeps these settings apart from those of
        // QueryPinDialog and ChangePasswordDialog.
        settings.apply(SetPinDialog.class.getSimpleName(), this);
    }

    /*
     * @see de.welnerex.veloport.launcher.ui.framework.UISettingsSupport#saveSettings(de.ganzer.swing.util.UISettings)
     */
    @Override
    public void saveSettings(UISettings settings) {
        settings.write(SetPinDialog.class.getSimpleName(), this);
    }
}
