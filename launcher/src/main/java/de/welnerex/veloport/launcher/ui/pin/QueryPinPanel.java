/*
 * Shows one PIN field and a reset link inside QueryPinDialog, and accepts the input only when its
 * encrypted form matches the stored PIN bytes in QueryPinData. The dialog framework builds the
 * panel through createCenterPanel, createTitleLabel and createTitleIcon, prepares it with
 * initControls, which empties the field, and checks it with validateInput. updateData writes
 * nothing back, because the data holds only the stored PIN. The reset link first asks the dialog
 * to close and then starts the PIN change from a later event.
 */
package de.welnerex.veloport.launcher.ui.pin;

import de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel;
import de.welnerex.veloport.dialog.framework.ModifiableDataSupport;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.navigation.Navigator;
import de.welnerex.veloport.launcher.ui.swing.HyperlinkLabel;
import de.welnerex.veloport.launcher.util.SVGProvider;
import de.welnerex.veloport.launcher.util.Security;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * The panel for querying the PIN, added to {@link QueryPinDialog}.
 *
 */
public class QueryPinPanel extends AbstractVPModifiableDataPanel<QueryPinData> {

    /** The PIN field. */
    JPasswordField pinField;

    /**
     * Constructs a new instance.
     */
    public QueryPinPanel(ModifiableDataSupport<QueryPinData> owner) {
        super(owner);
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#createCenterPanel()
     */
    protected JComponent createCenterPanel() {
        JLabel pinLabel = new JLabel(Messages.get("QueryPinPanel.label.pin"));

        this.pinField = new JPasswordField(12);
        this.pinField.getDocument().addDocumentListener(new SimpleDocumentListener(this));

        HyperlinkLabel resetPinLink = new HyperlinkLabel(
                Messages.get("QueryPinPanel.label.resetPin"));
        resetPinLink.setActionTarget(e -> {
            // close the PIN query dialog before opening the dialog for changing the PIN
            fireQueryClose(false);
            // Queued with invokeLater so that Navigator.changePin runs on the event dispatch
            // thread only after this link action has returned, not inside the handler that has
            // just requested the close.
            SwingUtilities.invokeLater(Navigator::changePin); // from AWT event dispatching thread!
        });

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 8));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.BASELINE_LEADING;
        c.insets = new Insets(3, 3, 3, 3);
        // These fill and weight values are set once and reused for all three rows, because only
        // gridy changes below; this keeps the label, field and link in one column that stretches
        // across the panel.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        panel.add(pinLabel, c);

        c.gridy++;
        panel.add(this.pinField, c);

        c.gridy++;
        panel.add(resetPinLink, c);

        return panel;
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#createTitleLabel()
     */
    protected JComponent createTitleLabel() {
        return new JLabel(Messages.get("QueryPinPanel.title"));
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
        // The typed characters are never compared directly: they are encrypted with
        // Security.encryptPassword and the resulting bytes are compared element by element with
        // the stored PIN.
        boolean valid = Arrays.equals(Security.encryptPassword(this.pinField.getPassword()), getData().pin);
        if (!valid) {
            // The panel shows the error itself because it uses no validation filter list, unlike
            // SetPinPanel, and then returns false to its caller.
            JOptionPane.showMessageDialog(
                    this,
                    Messages.get("error.invalidPin"),
                    Launcher.APP_NAME,
                    JOptionPane.ERROR_MESSAGE);
        }
        return valid;
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#updateData
     */
    @Override
    public void updateData(QueryPinData data) {
        // currently, there is only the pin in the Data, which will never change
    }

    /*
     * @see de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataPanel#initControls
     */
    @Override
    public void initControls(QueryPinData data) {
        // The field is cleared every time the controls are initialised, so a dialog shown again
        // never starts with a PIN typed earlier.
        this.pinField.setText("");
    }
}
