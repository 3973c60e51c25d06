/*
 * Runs the launcher as an ordinary window: the launcher frame is the application's root, closing
 * it exits, and its settings are restored from and saved to Settings.ui. Each dialog method builds
 * a new dialog and reads its cancel flag once setVisible returns, with no caching and no
 * positioning.
 */
package de.welnerex.veloport.launcher.ui.navigation;

import de.welnerex.veloport.launcher.ui.LauncherFrame;
import de.welnerex.veloport.launcher.ui.about.AboutDialog;
import de.welnerex.veloport.launcher.ui.access.EditAccessEntryData;
import de.welnerex.veloport.launcher.ui.access.EditAccessEntryDialog;
import de.welnerex.veloport.launcher.ui.login.LoginData;
import de.welnerex.veloport.launcher.ui.login.LoginDialog;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordData;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordDialog;
import de.welnerex.veloport.launcher.ui.pin.QueryPinData;
import de.welnerex.veloport.launcher.ui.pin.QueryPinDialog;
import de.welnerex.veloport.launcher.ui.pin.SetPinData;
import de.welnerex.veloport.launcher.ui.pin.SetPinDialog;
import de.welnerex.veloport.launcher.util.LoginInfo;
import de.welnerex.veloport.launcher.util.Settings;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

public class WindowBasedNavigationService implements NavigationService {

    /**
     * Static, so one frame is shared by every instance; installRoot must run before the other
     * methods use it.
     */
    private static LauncherFrame frame;

    @Override
    public void installRoot() {
        frame = new LauncherFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.restoreSettings(Settings.ui);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                frame.saveSettings(Settings.ui);
            }
        });
        Navigator.showLauncherWindow();
        // If no user is logged in after showing, a synthetic closing event takes the same path as
        // the close button: settings are saved and EXIT_ON_CLOSE ends the application.
        if(LoginInfo.isUserLoggedIn() == false) {
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        }
    }

    @Override
    public boolean queryAuthentication(LoginData data) {
        // The login and password dialogs take the frame as owner only while it is visible, and
        // have no owner otherwise; the other dialogs always take the frame.
        var dialog = new LoginDialog(frame.isVisible()? frame : null, data);
        dialog.setVisible(true);
        return dialog.isCanceled() == false;
    }

    @Override
    public boolean changePasswort(ChangePasswordData data) {
        var dialog = new ChangePasswordDialog(frame.isVisible()? frame : null, data);
        dialog.setVisible(true);
        return dialog.isCanceled() == false;
    }

    @Override
    public void showLauncherWindow() {
        // A minimized frame is restored before it is shown or raised.
        if((frame.getState() & Frame.ICONIFIED) != 0) {
            frame.setState(frame.getState() & ~Frame.ICONIFIED);
        }
        if(frame.isVisible() == true) {
            frame.toFront();
        }
        else {
            frame.setVisible(true);
        }
    }

    @Override
    public boolean queryPin(QueryPinData data) {
        var dialog = new QueryPinDialog(frame, data);
        dialog.setVisible(true);
        return dialog.isCanceled() == false;
    }

    @Override
    public boolean changePin(SetPinData data) {
        var dialog = new SetPinDialog(frame, data);
        dialog.setVisible(true);
        return dialog.isCanceled() == false;
    }

    @Override
    public boolean editAccessEntry(EditAccessEntryData data) {
        var dialog = new EditAccessEntryDialog(frame, data);
        dialog.setVisible(true);
        return dialog.isCanceled() == false;
    }

    @Override
    public void showAboutInfo() {
        var dialog = new AboutDialog(frame);
        dialog.setVisible(true);
    }

}
