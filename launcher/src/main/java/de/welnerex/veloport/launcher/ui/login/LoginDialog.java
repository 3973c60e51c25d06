/*
 * Builds a launcher login dialog that cannot be resized, wrapped around a LoginPanel for
 * LoginData. It has a localized OK main button and buttons that are not centered. The dialog is
 * sized by pack and centered on its owner, and its window settings are kept under the class's
 * simple name.
 */
package de.welnerex.veloport.launcher.ui.login;

import de.ganzer.swing.util.UISettings;
import de.welnerex.veloport.core.util.AppIcons;
import de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataDialog;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.framework.UISettingsSupport;

import java.awt.Window;
import java.util.Objects;

import javax.swing.JPanel;

public class LoginDialog extends AbstractVPModifiableDataDialog<LoginData> implements UISettingsSupport
{
  //
  // c'tor
  //
  public LoginDialog(Window owner, LoginData data)
  {
    super(owner, data);
    Objects.requireNonNull(data, "data must not be null.");
    setTitle(Launcher.APP_NAME);
    setResizable(false);
    setIconImages(AppIcons.getApplicationIcons(AppIcons.Type.LAUNCHER));
    pack();
    setLocationRelativeTo(getParent());
  }
  //
  // methods
  //
  protected JPanel createCenterPanel()
  {
    return new LoginPanel(this);
  }
  protected String getMainButtonText()
  {
    // Labels the main button with the localized OK text.
    return Messages.get("button.ok");
  }
  protected boolean shouldCenterButtons()
  {
    return false;
  }
  @Override
  public void restoreSettings(UISettings settings)
  {
    // Every LoginDialog shares one settings entry, keyed by the class's simple name.
    settings.apply(LoginDialog.class.getSimpleName(), this);
  }
  @Override
  public void saveSettings(UISettings settings)
  {
    settings.write(LoginDialog.class.getSimpleName(), this);
  }
}
