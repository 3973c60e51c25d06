package de.welnerex.veloport.launcher.ui.navigation;

import de.welnerex.veloport.launcher.ui.access.EditAccessEntryData;
import de.welnerex.veloport.launcher.ui.login.LoginData;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordData;
import de.welnerex.veloport.launcher.ui.pin.QueryPinData;
import de.welnerex.veloport.launcher.ui.pin.SetPinData;

/**
 * Dialogs used by Navigator. Each data object carries the input and the result. When a method
 * returns false, Navigator returns without storing anything.
 */
public interface NavigationService
{
  /**
   * install the service as the root component
   */
  public abstract void installRoot() throws Exception;
  /**
   * Query authentication data from user.<br>
   * @param data a {@link LoginData} with the original password
   * @return {@code true} if all went ok<br>
   *         {@code false} else
   */
  public abstract boolean queryAuthentication(LoginData data);
  /**
   * Change the password.<br>
   * @param data a {@link ChangePasswordData} with the new password
   * @return {@code true} if all went ok<br>
   *         {@code false} else
   */
  public abstract boolean changePasswort(ChangePasswordData data);
  /** show launcher window ; called after successful login */
  public abstract void showLauncherWindow();
  /**
   * Queries pin from user.<br>
   * @param data a {@link QueryPinData} with the pin to check
   * @return {@code true} if all went ok<br>
   *         {@code false} else
   */
  public abstract boolean queryPin(QueryPinData data);
  /**
   * Sets pin from user.<br>
   * @param data a {@link SetPinData} with the pin to change
   * @return {@code true} if all went ok<br>
   *         {@code false} else
   */
  public abstract boolean changePin(SetPinData data);
  /**
   * edit an existing (provided) or create a new access entry
   * @param navdata the data for input
   * @return {@code true} if all went ok<br>
   *         {@code false} else
   */
  public abstract boolean editAccessEntry(EditAccessEntryData navdata);
  /**
   * show the about info
   */
  public abstract void showAboutInfo();
}
