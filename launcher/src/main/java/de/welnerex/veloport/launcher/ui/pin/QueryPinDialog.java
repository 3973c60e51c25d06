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
 * Dialog for querying the PIN (but <em>not</em> for changing the PIN).
 *
 */
public class QueryPinDialog extends AbstractVPModifiableDataDialog<QueryPinData> implements UISettingsSupport {

    /**
     * Constructs a new instance, used to compare the entered PIN against the current PIN.
     *
     * @param owner The parent window.
     * @param data  The data model.
     */
    public QueryPinDialog(Window owner, QueryPinData data) {
        super(owner, data);
        // The null check can only follow the mandatory super call, which has already received the
        // data.
        Objects.requireNonNull(data, "data must not be null.");

        this.setTitle(Launcher.APP_NAME);
        this.setResizable(false);
        this.setIconImages(AppIcons.getApplicationIcons(AppIcons.Type.LAUNCHER));

        // Sizing happens after title and icons are set, so the window fits the panel from
        // createCenterPanel.
        this.pack();
        this.setLocationRelativeTo(this.getParent());
    }

    /*
     * @see AbstractVPModifiableDataDialog#createCenterPanel()
     */
    protected JPanel createCenterPanel() {
        return new QueryPinPanel(this);
    }

    /*
     * Overridden to change the button text to <i>OK</i>
     * @see AbstractVPModifiableDataDialog#getMainButtonText()
     */
    protected String getMainButtonText() {
        // Replaces the default main-button text. This dialog only checks a PIN and changes
        // nothing.
        return Messages.get("button.ok");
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
        // Settings are keyed by the simple class name, so a rename loses saved settings.
        settings.apply(QueryPinDialog.class.getSimpleName(), this);
    }

    /*
     * @see de.welnerex.veloport.launcher.ui.framework.UISettingsSupport#saveSettings(de.ganzer.swing.util.UISettings)
     */
    @Override
    public void saveSettings(UISettings settings) {
        settings.write(QueryPinDialog.class.getSimpleName(), this);
    }
}
