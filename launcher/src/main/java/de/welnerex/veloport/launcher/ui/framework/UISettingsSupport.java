/*
 * Lets a window restore and save its state through a UISettings object.
 */
package de.welnerex.veloport.launcher.ui.framework;

import de.ganzer.swing.util.UISettings;

public interface UISettingsSupport
{
  //
  // methods
  //
  public abstract void restoreSettings(UISettings settings);
  public abstract void saveSettings(UISettings settings);
}
