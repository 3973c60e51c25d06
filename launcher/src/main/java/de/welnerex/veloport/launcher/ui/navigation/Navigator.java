/*
 * Routes the launcher's user actions (login, password and PIN changes, creating, editing and
 * removing access entries, launching, about) through a registered NavigationService that shows the
 * dialogs. It then applies the results to Settings, Security, LoginInfo and AccessEntries.
 * registerService must come before startApplication, which must come before authenticate and
 * showAboutInfo, and most other actions throw unless LoginInfo.getCurrent() is non-null. Only
 * encrypted password bytes are kept in LoginInfo and the user settings, and the plain characters
 * are zeroed once the password has been applied.
 */
package de.welnerex.veloport.launcher.ui.navigation;

import de.ganzer.core.OS;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.data.AccessEntries;
import de.welnerex.veloport.launcher.data.AccessEntry;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.access.EditAccessEntryData;
import de.welnerex.veloport.launcher.ui.login.LoginData;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordData;
import de.welnerex.veloport.launcher.ui.pin.QueryPinData;
import de.welnerex.veloport.launcher.ui.pin.SetPinData;
import de.welnerex.veloport.launcher.util.LoginInfo;
import de.welnerex.veloport.launcher.util.Security;
import de.welnerex.veloport.launcher.util.Settings;
import de.welnerex.veloport.launcher.util.VPStarter;

import java.awt.Component;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;

public final class Navigator
{
  //
  // fields
  //
  private static NavigationService navigationService;
  /**
   * Set once by startApplication and never reset.
   */
  private static boolean started;
  //
  // methods
  //
  public static void registerService(NavigationService service)
  {
    navigationService = service;
  }
  public static void startApplication() throws Exception
  {
    // started is set before installRoot, so a second call fails even if the first installRoot
    // threw.
    if (started)
      throw new IllegalStateException("Application is already started.");
    //
    started = true;
    //
    navigationService.installRoot();
  }
  public static boolean authenticate()
  {
    // If no password is stored, it is the first run and doInitialAuthentication lets the user
    // choose one. Otherwise doKnownAuthentication asks for the existing password.
    if (!started)
      throw new IllegalStateException("Application is not started.");
    //
    try
    {
      // perform authentication
      //
      return Settings.user.readBytes(Settings.KEY_PASSWORD) == null
            ? doInitialAuthentication()
            : doKnownAuthentication();
    }
    catch (Exception ex)
    {
      // Checked exceptions from either path are rethrown wrapped in a RuntimeException.
      throw new RuntimeException(ex);
    }
  }
  public static void changePasswort()
  {
    // The logged-in user's encrypted password seeds the ChangePasswordData for the dialog. The
    // entries are read decrypted before resetKeyStore and stored again with resetEntries
    // afterwards, so they survive the key store being recreated for the new password.
    if (LoginInfo.getCurrent() == null)
      throw new IllegalStateException("No user is currently logged in.");
    //
    ChangePasswordData data = new ChangePasswordData(LoginInfo.getCurrent().getPassword());
    //
    if (!navigationService.changePasswort(data))
      return;
    //
    // Get old entries
    //
    List<AccessEntries.DecryptedEntry> decryptedEntries = AccessEntries.getDecryptedEntries();
    //
    // try to recreate the key store data
    //
    if (!resetKeyStore(data.newPassword))
      return;
    //
    // reset decrypted entries
    //
    AccessEntries.resetEntries(decryptedEntries);
    //
    if (Launcher.shouldShowDebugInfo())
      System.out.println("Password changed");
    //
    // save everything
    //
    // first save the entries
    //
    if (!Settings.save(Settings.access, false))
    {
      JOptionPane.showMessageDialog(
        FocusManager.getCurrentManager().getFocusedWindow(),
        Messages.get("error.saveAccessEntries", Launcher.APP_NAME),
        Launcher.APP_NAME,
        JOptionPane.ERROR_MESSAGE);
      // With quit true, reloadSettings always shows its error and exits, so the new password is
      // never written when the access entries could not be saved.
      reloadSettings(true);
    }
    // now save the password
    //
    Settings.user.writeBytes(Settings.KEY_PASSWORD, Security.encryptPassword(data.newPassword));
    // If the user settings cannot be saved after KEY_PASSWORD is replaced, the user is logged out
    // and the process exits.
    if (!Settings.save(Settings.user, false))
    {
      JOptionPane.showMessageDialog(
        FocusManager.getCurrentManager().getFocusedWindow(),
        Messages.get("error.saveKeyStore", getConfigPath(), Launcher.APP_NAME),
        Launcher.APP_NAME,
        JOptionPane.ERROR_MESSAGE);
      LoginInfo.setCurrent(null);
      System.exit(0);
    }
    // later checks of the current password compare against the new one
    LoginInfo.getCurrent().setPassword(Settings.user.readBytes(Settings.KEY_PASSWORD));
    //
    // clear password
    //
    Arrays.fill(data.newPassword, (char) 0);
  }
  public static void showLauncherWindow()
  {
    // authenticate runs only when nobody is logged in, and the window is shown only if that
    // succeeds.
    if (LoginInfo.isUserLoggedIn() || authenticate())
      //
      navigationService.showLauncherWindow();
  }
  public static boolean queryPin()
  {
    if (LoginInfo.getCurrent() == null)
      throw new IllegalStateException("No user is currently logged in.");
    //
    QueryPinData data = new QueryPinData(Settings.user.readBytes(Settings.KEY_PIN));
    // The dialog gets the stored PIN bytes from the user settings to check the input against.
    return navigationService.queryPin(data);
  }
  public static void changePin()
  {
    if (LoginInfo.getCurrent() == null)
      throw new IllegalStateException("No user is currently logged in.");
    //
    SetPinData data = new SetPinData(LoginInfo.getCurrent().getPassword());
    //
    if (!navigationService.changePin(data))
      return;
    //
    LoginInfo.getCurrent().setPin(data.pin);
    // A null PIN from the dialog clears the PIN in LoginInfo and removes KEY_PIN instead of
    // writing it.
    if (data.pin == null)
      Settings.user.remove(Settings.KEY_PIN);
    else
      Settings.user.writeBytes(Settings.KEY_PIN, data.pin);
    //
    Settings.save(Settings.user, true);
    //
    if (Launcher.shouldShowDebugInfo())
      System.out.println(data.pin != null ? "Pin changed" : "PIN removed");
  }
  public static boolean queryResetPassword(Component originator)
  {
    // Falls back to the focused window as parent when no originator is given, and only YES counts
    // as consent.
    int res = JOptionPane.showConfirmDialog(
      originator != null ? originator : FocusManager.getCurrentManager().getFocusedWindow(),
      Messages.get("query.resetPassword"),
      Launcher.APP_NAME,
      JOptionPane.YES_NO_OPTION);
    //
    return res == JOptionPane.YES_OPTION;
  }
  public static boolean resetPassword(Component originator)
  {
    int res = JOptionPane.showConfirmDialog(
      originator != null ? originator : FocusManager.getCurrentManager().getFocusedWindow(),
      Messages.get("query.reallyRemoveSettings"),
      Launcher.APP_NAME,
      JOptionPane.YES_NO_OPTION);
    // After consent the user is logged out and both settings stores are cleared and saved. The
    // next authenticate then finds no password and starts the initial setup.
    if (res != JOptionPane.YES_OPTION)
      return false;
    //
    LoginInfo.setCurrent(null);
    Settings.user.clear();
    Settings.access.clear();
    //
    Settings.save(Settings.user, true);
    Settings.save(Settings.access, true);
    // the cached entries follow the cleared settings
    AccessEntries.reloadEntries();
    return true;
  }
  public static void launchVeloport(AccessEntry entry)
  {
    // When LoginInfo requires a PIN, a false result from queryPin aborts the launch. Otherwise the
    // timeout is reset before VPStarter starts the entry.
    if (LoginInfo.getCurrent() == null)
      throw new IllegalStateException("No user is currently logged in.");
    //
    if (LoginInfo.getCurrent().shouldEnterPin())
      if (!queryPin())
        return;
    //
    LoginInfo.getCurrent().resetTimeOut();
    //
    VPStarter.start(entry);
  }
  public static void editAccessEntry(AccessEntry entry)
  {
    // Even with a user logged in, authenticate runs again, and because a password is stored this
    // shows the login dialog.
    if (LoginInfo.getCurrent() == null)
      throw new IllegalStateException("No user is currently logged in.");
    //
    if (!authenticate())
      return;
    //
    EditAccessEntryData data = new EditAccessEntryData(entry);
    //
    if (navigationService.editAccessEntry(data))
    {
      // entry is the same object the panel changed in place, so writing it stores the edited
      // values, which are then saved and announced through fireEntryChanged.
      Settings.access.writeEntry(entry);
      Settings.save(Settings.access, true);
      //
      if (Launcher.shouldShowDebugInfo())
        System.out.println("Entry created: " + data.entry.getDisplayName());
      //
      AccessEntries.fireEntryChanged(entry, null, null);
    }
  }
  public static void createAccessEntry()
  {
    // Unlike editing, creating does not authenticate again. The panel creates data.entry in
    // updateData, and AccessEntries.add receives it.
    if (LoginInfo.getCurrent() == null)
      throw new IllegalStateException("No user is currently logged in.");
    //
    EditAccessEntryData data = new EditAccessEntryData();
    //
    if (navigationService.editAccessEntry(data))
      AccessEntries.add(data.entry, null);
  }
  public static boolean queryRemoveAccessEntry(AccessEntry entry, Component originator)
  {
    if (LoginInfo.getCurrent() == null)
      throw new IllegalStateException("No user is currently logged in.");
    //
    int res = JOptionPane.showConfirmDialog(
      originator != null ? originator : FocusManager.getCurrentManager().getFocusedWindow(),
      Messages.get("query.delete.entry", entry.getDisplayName()),
      Launcher.APP_NAME,
      JOptionPane.YES_NO_OPTION);
    //
    return res == JOptionPane.YES_OPTION;
  }
  /**
   * Authenticates again first, then asks for confirmation only when queryUser is true.
   */
  public static void removeAccessEntry(AccessEntry entry, boolean queryUser, Component originator)
  {
    if (LoginInfo.getCurrent() == null)
      throw new IllegalStateException("No user is currently logged in.");
    //
    if (!authenticate())
      return;
    //
    if (queryUser && !queryRemoveAccessEntry(entry, originator))
      return;
    //
    AccessEntries.remove(entry, null);
  }
  public static void showAboutInfo()
  {
    if (!started)
      throw new IllegalStateException("Application is not started.");
    //
    navigationService.showAboutInfo();
  }
  //
  // private methods
  //
  private static boolean doInitialAuthentication() throws Exception
  {
    // First-run path: the chosen password initializes Security and becomes the logged-in password.
    ChangePasswordData data = new ChangePasswordData();
    //
    if (!navigationService.changePasswort(data))
      return false;
    //
    // init security data with new password
    //
    Security.init(data.newPassword);
    //
    // store password in configuration
    //
    // Only the encrypted password is kept in LoginInfo and the user settings. The plain characters
    // are zeroed below.
    LoginInfo.setCurrent(new LoginInfo(Security.encryptPassword(data.newPassword), null));
    //
    Settings.user.writeBytes(Settings.KEY_PASSWORD, LoginInfo.getCurrent().getPassword());
    Settings.save(Settings.user, true);
    //
    if (Launcher.shouldShowDebugInfo())
      System.out.println("Password changed");
    //
    Arrays.fill(data.newPassword, (char) 0);
    return true;
  }
  private static boolean doKnownAuthentication() throws Exception
  {
    // When a user is already logged in, as when authenticating again before an edit or a removal,
    // a correct password returns true without initializing Security again or replacing LoginInfo.
    LoginData data = new LoginData(Settings.user.readBytes(Settings.KEY_PASSWORD));
    //
    if (!navigationService.queryAuthentication(data))
      return false;
    //
    if (LoginInfo.isUserLoggedIn())
      return true;
    //
    // init security data with user password
    //
    Security.init(data.inputPassword);
    //
    // use config data as login data
    //
    LoginInfo.setCurrent(new LoginInfo(data.orgPassword, Settings.user.readBytes(Settings.KEY_PIN)));
    //
    Arrays.fill(data.inputPassword, (char) 0);
    return true;
  }
  private static boolean resetKeyStore(char[] newPassword)
  {
    try
    {
      // On failure the settings are reloaded without forcing an exit and the cached entries are
      // refreshed. The false result then stops changePasswort before anything is saved.
      Security.resetKeyStore(newPassword);
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err);
      //
      JOptionPane.showMessageDialog(
        FocusManager.getCurrentManager().getFocusedWindow(),
        Messages.get("error.ResetKeyStore", ex.getLocalizedMessage()),
        Launcher.APP_NAME,
        JOptionPane.ERROR_MESSAGE);
      //
      reloadSettings(false);
      AccessEntries.reloadEntries();
      //
      return false;
    }
    return true;
  }
  private static void reloadSettings(boolean quit)
  {
    // quit true always exits, and quit false exits only if Settings.reload fails. For example,
    // reloadSettings(false) returns normally when the reload succeeds.
    if (quit || !Settings.reload())
    {
      JOptionPane.showMessageDialog(
        FocusManager.getCurrentManager().getFocusedWindow(),
        Messages.get("error.reloadSettings", Launcher.APP_NAME),
        Launcher.APP_NAME,
        JOptionPane.ERROR_MESSAGE);
      //
      LoginInfo.setCurrent(null);
      System.exit(0);
    }
  }
  private static Path getConfigPath()
  {
    // Builds the path shown in the key store save error: below user.home, under AppData/Roaming on
    // Windows and under .config elsewhere.
    if (OS.isWindows())
      return Path.of(System.getProperty("user.home"), "AppData", "Roaming", "velo.port", "1.0", "launcher-user");
    else
      return Path.of(System.getProperty("user.home"), ".config", "velo.port", "1.0", "launcher-user");
  }
}
