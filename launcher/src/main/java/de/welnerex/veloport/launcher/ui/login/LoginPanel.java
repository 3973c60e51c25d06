/*
 * Asks for the launcher password and accepts it only if its encryption matches the stored
 * encrypted password in LoginData. A link offers a password reset, which wipes all settings
 * through Navigator. updateData hands the typed characters to LoginData.inputPassword, and
 * initControls and dispose blank the field.
 */
package de.welnerex.veloport.launcher.ui.login;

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

public class LoginPanel extends AbstractVPModifiableDataPanel<LoginData>
{
  //
  // fields
  //
  private JPasswordField passwordField;
  //
  // constructor
  //
  public LoginPanel(ModifiableDataSupport<LoginData> owner)
  {
    super(owner);
  }
  //
  // methods
  //
  protected JComponent createCenterPanel()
  {
    JLabel passwordLabel = new JLabel(Messages.get("LoginPanel.label.password"));
    passwordField = new JPasswordField(20);
    passwordField.getDocument().addDocumentListener(new SimpleDocumentListener(this));
    //
    HyperlinkLabel resetPasswordLink = new HyperlinkLabel(Messages.get("LoginPanel.label.resetPassword"));
    // The reset needs two confirmations, the reset query and then resetPassword's own removal
    // prompt. Only when both are accepted and the settings are wiped does the panel fire a close
    // query with false.
    resetPasswordLink.setActionTarget(e ->
    {
      if (Navigator.queryResetPassword(this))
        if (Navigator.resetPassword(this))
          fireQueryClose(false);
    });
    //
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 8, 8));
    //
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    c.insets = new Insets(3, 3, 3, 3);
    // All three rows sit in column 0 and fill horizontally, so label, field and link stack
    // vertically at the same width.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    panel.add(passwordLabel, c);
    //
    c.gridy++;
    panel.add(passwordField, c);
    //
    c.gridy++;
    panel.add(resetPasswordLink, c);
    //
    return panel;
  }
  protected JComponent createTitleLabel()
  {
    return new JLabel(Messages.get("LoginPanel.title"));
  }
  protected JComponent createTitleIcon()
  {
    return new JLabel(SVGProvider.get("keys", 32));
  }
  public boolean validateInput()
  {
    // The typed characters go through the same encryptPassword used when the password was stored,
    // and the resulting bytes must equal orgPassword byte for byte. On a mismatch an error box is
    // shown and false is returned.
    if (Arrays.equals(Security.encryptPassword(passwordField.getPassword()), getData().orgPassword))
      return true;
    //
    JOptionPane.showMessageDialog(this, Messages.get("error.invalidPassword"), Launcher.APP_NAME, JOptionPane.ERROR_MESSAGE);
    return false;
  }
  @Override
  public void updateData(LoginData data)
  {
    // getPassword returns a new char array, and Navigator zeroes it after passing it to
    // Security.init.
    data.inputPassword = passwordField.getPassword();
  }
  @Override
  public void initControls(LoginData data)
  {
    passwordField.setText("");
  }
  public void dispose()
  {
    passwordField.setText("");
  }
}
