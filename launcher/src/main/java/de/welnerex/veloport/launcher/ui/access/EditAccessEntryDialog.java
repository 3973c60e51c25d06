/*
 * Builds a launcher dialog that cannot be resized and hosts an EditAccessEntryPanel for one
 * EditAccessEntryData. It is sized by pack and centered on its owner, and its window settings are
 * stored and restored under the class's simple name.
 */
package de.welnerex.veloport.launcher.ui.access;

import de.ganzer.swing.util.UISettings;
import de.welnerex.veloport.core.util.AppIcons;
import de.welnerex.veloport.dialog.framework.AbstractVPModifiableDataDialog;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.ui.framework.UISettingsSupport;

import java.awt.Window;
import java.util.Objects;

import javax.swing.JPanel;

public class EditAccessEntryDialog extends AbstractVPModifiableDataDialog<EditAccessEntryData>
  implements UISettingsSupport
{
  //
  // constructor
  //
  public EditAccessEntryDialog(Window owner, EditAccessEntryData data)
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
    // The dialog itself is passed to the panel as its ModifiableDataSupport owner.
    return new EditAccessEntryPanel(this);
  }
  protected boolean shouldCenterButtons()
  {
    return false;
  }
  @Override
  public void restoreSettings(UISettings settings)
  {
    // The key is the class's simple name, so every EditAccessEntryDialog instance reads and writes
    // the same settings entry.
    settings.apply(EditAccessEntryDialog.class.getSimpleName(), this);
  }
  @Override
  public void saveSettings(UISettings settings)
  {
    settings.write(EditAccessEntryDialog.class.getSimpleName(), this);
  }
}
