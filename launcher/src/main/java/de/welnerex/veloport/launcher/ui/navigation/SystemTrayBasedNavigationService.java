/*
 * Runs the launcher from a system tray icon. The main frame is hidden rather than closed, and the
 * icon's click and popup menu open the frame, the dialogs, login or logout, and quit. Each dialog
 * is made by reflection in getDialog and cached per class name in a static map until it is
 * disposed; showWindow shows it at the mouse pointer, runs the work on the event dispatch thread
 * and keeps a newly shown window inside the pointer's screen. Menu items and menus listen to
 * LoginInfo to follow the login state, and to AccessEntries to follow entry inserts, edits and
 * removals. installRoot must run first, since it creates the frame and the tray icon that
 * showLauncherWindow and the menu use.
 */
package de.welnerex.veloport.launcher.ui.navigation;

import de.welnerex.veloport.core.util.AppIcons;
import de.welnerex.veloport.launcher.Launcher;
import de.welnerex.veloport.launcher.data.AccessEntries;
import de.welnerex.veloport.launcher.data.AccessEntry;
import de.welnerex.veloport.launcher.data.EntryChangedAdapter;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.LauncherFrame;
import de.welnerex.veloport.launcher.ui.about.AboutDialog;
import de.welnerex.veloport.launcher.ui.access.EditAccessEntryData;
import de.welnerex.veloport.launcher.ui.access.EditAccessEntryDialog;
import de.welnerex.veloport.launcher.ui.framework.UISettingsSupport;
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

import java.awt.AWTException;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.FocusManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class SystemTrayBasedNavigationService implements NavigationService{

    /**
     * Keyed by dialog class name and static, so it is shared by every instance of this service. An
     * entry stays until its dialog sends windowClosed, so while one dialog is open, another
     * request for that class gets the same object.
     */
    private static final Map<String, Dialog> openWindows = new HashMap<>();

    private LauncherFrame frame;
    /**
     * Kept so quitLauncher can take the icon off the tray.
     */
    private TrayIcon trayIcon;

    @Override
    public void installRoot() throws Exception {
        this.frame = new LauncherFrame();
        // Closing only hides the frame, so the application keeps running behind the tray icon.
        this.frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        // The null id keeps the frame out of openWindows, so windowClosed never touches the cache
        // for it; the adapter only restores and saves window settings.
        addWindowAdapter(null, frame);
        createTrayIcon();
        // On logout a visible launcher window is hidden; a login does not show it again.
        LoginInfo.addPropertyChangeListener(LoginInfo.USER_LOGGED_IN_PROPERTY, event -> {
            if(LoginInfo.isUserLoggedIn() == false && frame.isVisible() == true) {
                frame.setVisible(false);
            }
        });

    }

    @Override
    public boolean queryAuthentication(LoginData data) {
        // The result is the cancel flag of the cached dialog. If a LoginDialog is already open, it
        // is only brought to front, and the new data is not handed to it.
        var dialog = getDialog(LoginDialog.class, data);
        // Each dialog appears at the current mouse pointer, which for tray use is near where the
        // user clicked.
        showWindow(dialog, MouseInfo.getPointerInfo().getLocation());
        return dialog.isCanceled() == false;
    }

    @Override
    public boolean changePasswort(ChangePasswordData data) {
        var dialog = getDialog(ChangePasswordDialog.class, data);
        showWindow(dialog, MouseInfo.getPointerInfo().getLocation());
        return dialog.isCanceled() == false;
    }

    @Override
    public void showLauncherWindow() {
        showWindow(frame, MouseInfo.getPointerInfo().getLocation());
    }

    @Override
    public boolean queryPin(QueryPinData data) {
        var dialog = getDialog(QueryPinDialog.class, data);
        showWindow(dialog, MouseInfo.getPointerInfo().getLocation());
        return dialog.isCanceled() == false;
    }

    @Override
    public boolean changePin(SetPinData data) {
        var dialog = getDialog(SetPinDialog.class, data);
        showWindow(dialog, MouseInfo.getPointerInfo().getLocation());
        return dialog.isCanceled() == false;
    }

    @Override
    public boolean editAccessEntry(EditAccessEntryData data) {
        var dialog = getDialog(EditAccessEntryDialog.class, data);
        showWindow(dialog, MouseInfo.getPointerInfo().getLocation());
        return dialog.isCanceled() == false;
    }

    @Override
    public void showAboutInfo() {
        // With null data, getDialog uses the dialog's one-argument constructor that takes only the
        // owner.
        var dialog = getDialog(AboutDialog.class, null);
        showWindow(dialog, MouseInfo.getPointerInfo().getLocation());
    }

    private void createTrayIcon() throws AWTException {
        var systemTray = SystemTray.getSystemTray();
        // Uses the second image of the launcher icon list; setImageAutoSize scales it to the size
        // of the tray slot.
        trayIcon = new TrayIcon(AppIcons.getApplicationIcons(AppIcons.Type.LAUNCHER).get(1),
                Launcher.APP_NAME,
                createPopupMenu());
        trayIcon.setImageAutoSize(true);
        trayIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left click with a click count below 2 opens the launcher; the second
                // click of a double click has count 2 and is ignored, so a double click opens it
                // once.
                if(e.getClickCount() < 2 && e.getButton() == MouseEvent.BUTTON1) {
                    Navigator.showLauncherWindow();
                }
            }
        });
        // SystemTray.add throws AWTException when the icon cannot be added, and installRoot passes
        // it on to its caller.
        systemTray.add(trayIcon);
    }

    private PopupMenu createPopupMenu() {
        final PopupMenu menu = new PopupMenu();

        var openLauncher = new LoginDependingEnabledMenuItem(Messages.get("menu.open.launcher"));
        // The open item is drawn in a bold version of the look and feel's menu font.
        openLauncher.setFont(UIManager.getFont("Menu.font").deriveFont(Font.BOLD));
        openLauncher.addActionListener(event -> showWindow(frame, MouseInfo.getPointerInfo().getLocation()));

        var changePassword = new LoginDependingEnabledMenuItem(Messages.get("menu.edit.password"));
        changePassword.addActionListener(event -> Navigator.changePasswort());
        var changePin = new LoginDependingEnabledMenuItem(Messages.get("menu.edit.pin"));
        changePin.addActionListener(event -> Navigator.changePin());

        // Each AccessEntryMenu gets the action to run with the picked entry: launch it, edit it,
        // or remove it by passing true and null on to Navigator.removeAccessEntry.
        var openMenu = new AccessEntryMenu(Messages.get("menu.open.entry"), Navigator::launchVeloport);
        var newItem = new LoginDependingEnabledMenuItem(Messages.get("menu.new.entry"));
        newItem.addActionListener(event -> Navigator.createAccessEntry());
        var editMenu = new AccessEntryMenu(Messages.get("menu.edit.entry"), Navigator::editAccessEntry);
        var deleteMenu = new AccessEntryMenu(Messages.get("menu.delete.entry"), entry -> Navigator.removeAccessEntry(entry, true, null));

        // Shows the logout text while a user is logged in and the login text otherwise; the click
        // below does the action matching the current state.
        var logInOut = new LoginDependingLabelMenuItem(Messages.get("menu.logout"), Messages.get("menu.login"));
        logInOut.addActionListener(event -> {
            if(LoginInfo.isUserLoggedIn() == true) {
                // Clearing the current login logs out.
                LoginInfo.setCurrent(null);
            }
            else {
                Navigator.authenticate();
            }
        });
        var about = new MenuItem(Messages.get("menu.help.about", Launcher.APP_NAME));
        about.addActionListener(event -> Navigator.showAboutInfo());
        var quit = new MenuItem(Messages.get("menu.quit.launcher", Launcher.APP_NAME));
        quit.addActionListener(event -> quitLauncher());

        // Groups, split by separators: opening, entry management, login, credentials, about, quit.
        menu.add(openLauncher);
        menu.add(openMenu);
        menu.addSeparator();
        menu.add(newItem);
        menu.add(editMenu);
        menu.add(deleteMenu);
        menu.addSeparator();
        menu.add(logInOut);
        menu.addSeparator();
        menu.add(changePassword);
        menu.add(changePin);
        menu.addSeparator();
        menu.add(about);
        menu.addSeparator();
        menu.add(quit);

        return menu;
    }

    private void quitLauncher() {
        var systemTray = SystemTray.getSystemTray();
        // The icon is taken off the tray before System.exit ends the JVM.
        systemTray.remove(trayIcon);
        System.exit(0);
    }

    /**
     * Shows a window or brings it to front. It runs at once on the event dispatch thread; from any
     * other thread it runs with invokeAndWait, so a modal dialog is answered before this returns.
     */
    private static void showWindow(final Window window, final Point position) {
        var runner = new Runnable() {
            @Override
            public void run() {
                // A minimized frame is restored first; dialogs skip this step.
                if(window instanceof Frame frame) {
                    if((frame.getState() & Frame.ICONIFIED) != 0) {
                        frame.setState(frame.getState() & ~Frame.ICONIFIED);
                    }
                }
                if(window.isVisible() == false) {
                    // A window goes to the pointer unless window restoring is on and the window
                    // can restore its own settings; in that case its saved bounds are kept.
                    if(Launcher.shouldRestoreWindows() == false || !(window instanceof UISettingsSupport)) {
                        window.setLocation(position);
                        // Example: on a 1920 by 1080 screen at the origin, the area becomes x 40,
                        // y 40, width 1840, height 1000, so a window that fits ends at least 40
                        // pixels from each edge.
                        var screenBounds = getScreenBounds(position);
                        screenBounds.x += 40;
                        screenBounds.y += 40;
                        screenBounds.height -= 80;
                        screenBounds.width -= 80;
                        clampTo(screenBounds, window);
                    }
                    window.setVisible(true);
                }
                else {
                    // An already visible window is only raised, not moved.
                    window.toFront();
                }
            }
        };
        if(SwingUtilities.isEventDispatchThread() == true) {
            runner.run();
        }
        else {
            try {
                SwingUtilities.invokeAndWait(runner);
            } catch (InterruptedException | InvocationTargetException e) {
                // Both checked failures become a RuntimeException; an exception thrown inside the
                // runner arrives wrapped as InvocationTargetException.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Pulls the right and bottom edges inside the area by moving the window left or up; the size
     * never changes. Left and top are then floored at the area's origin. For example, a
     * window 400 wide at x 1700 with the right edge at 1880 moves to x 1480.
     */
    private static void clampTo(Rectangle display, Window window) {
        int x = window.getX(), y = window.getY();
        int w = window.getWidth(), h = window.getHeight();
        if(x + w > display.x + display.width) x -= (x+w) - (display.x + display.width);
        if(y + h > display.y + display.height) y -= (y+h) - (display.y + display.height);
        if(x < display.x) x = display.x;
        if(y < display.y) y = display.y;
        window.setBounds(x, y, w, h);
    }

    private static Rectangle getScreenBounds(Point pos) {
        GraphicsDevice targetDevice = getTargetScreen(pos);
        // When the point lies on no screen, the fallback is the default toolkit's screen size
        // placed at 0,0.
        return (targetDevice != null)
                ? targetDevice.getDefaultConfiguration().getBounds()
                : new Rectangle(new Point(), Toolkit.getDefaultToolkit().getScreenSize());
    }

    private static GraphicsDevice getTargetScreen(Point pos) {
        // Returns the first screen device whose default configuration bounds contain the point, or
        // null if none does.
        for(final GraphicsDevice sd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            GraphicsConfiguration gc = sd.getDefaultConfiguration();
            Rectangle bounds = gc.getBounds();
            if(bounds.contains(pos) == true) {
                return sd;
            }
        }
        return null;
    }

    /**
     * Enabled only while a user is logged in. It registers itself as listener for the login
     * property, and subclasses extend propertyChange.
     */
    private static class LoginDependingMenu extends Menu implements PropertyChangeListener {
        public LoginDependingMenu(String label) {
            super(label);
            this.setEnabled(LoginInfo.isUserLoggedIn());
            LoginInfo.addPropertyChangeListener(LoginInfo.USER_LOGGED_IN_PROPERTY, this);
        }
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            this.setEnabled(LoginInfo.isUserLoggedIn());
        }
    }

    /**
     * Holds one item per access entry and runs the consumer with that entry when the item is
     * picked. Items exist only while a user is logged in. An insert rebuilds the whole list so the
     * new entry shows in list order, while edits and removals are handled by each item's own
     * listener.
     */
    private static class AccessEntryMenu extends LoginDependingMenu {
        private final Consumer<AccessEntry> consumer;
        public AccessEntryMenu(String label, Consumer<AccessEntry> consumer) {
            super(label);
            this.consumer = consumer;
            if(LoginInfo.isUserLoggedIn() == true) {
                createItems();
            }
            // The listener is registered with this menu as its key.
            AccessEntries.addChangeListener(this, new EntryChangedAdapter<>() {
                @Override
                public void entryInserted(final AccessEntry entry, int index) {
                    removeItems();
                    createItems();
                }
            });
        }
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Login builds the items and logout drops them; the super call then sets the enabled
            // state.
            if(LoginInfo.isUserLoggedIn() == true) {
                createItems();
            }
            else {
                removeItems();
            }
            super.propertyChange(evt);
        }
        private void removeItems() {
            // Removes from the end so the remaining indexes stay valid. A dropped item stops
            // listening to the entries as well.
            for(int i = this.getItemCount() - 1; i >= 0; i--) {
                AccessEntries.removeChangeListeners(this.getItem(i));
                this.remove(i);
            }
        }
        private void createItems() {
            for(final AccessEntry entry : AccessEntries.getEntries()) {
                var item = new AccessEntryMenuItem(entry);
                // Each listener captures its own entry, so a click acts on the entry the item was
                // built for.
                item.addActionListener(event -> this.consumer.accept(entry));
                this.add(item);
            }
        }
    }

    /**
     * The enabled state follows the login state, set at construction and again on each change of
     * the login property.
     */
    private static class LoginDependingEnabledMenuItem extends MenuItem {
        public LoginDependingEnabledMenuItem(String label) {
            super(label);
            this.setEnabled(LoginInfo.isUserLoggedIn());
            LoginInfo.addPropertyChangeListener(LoginInfo.USER_LOGGED_IN_PROPERTY, event -> this.setEnabled(LoginInfo.isUserLoggedIn()));
        }
    }

    private static class LoginDependingLabelMenuItem extends MenuItem {
        public LoginDependingLabelMenuItem(String activeLabel, String inactiveLabel) {
            super(LoginInfo.isUserLoggedIn()? activeLabel : inactiveLabel);
            LoginInfo.addPropertyChangeListener(LoginInfo.USER_LOGGED_IN_PROPERTY, event -> this.setLabel(LoginInfo.isUserLoggedIn()? activeLabel : inactiveLabel));
        }
    }

    /**
     * One menu item per access entry: its label follows the entry's display name, and it takes
     * itself out of its parent menu when that entry is removed. Its listener is registered with
     * the item as key, which removeItems later passes to removeChangeListeners.
     */
    private static class AccessEntryMenuItem extends MenuItem {
        private final AccessEntry entry;
        public AccessEntryMenuItem(AccessEntry entry) {
            super(entry.getDisplayName());
            this.entry = entry;
            AccessEntries.addChangeListener(this, new EntryChangedAdapter<>() {
                @Override
                public void entryChanged(AccessEntry entry, int index, String property) {
                    // Compares by identity, so only events for this exact entry object change the
                    // item.
                    if(entry == AccessEntryMenuItem.this.entry) {
                        AccessEntryMenuItem.this.setLabel(entry.getDisplayName());
                    }
                }
                @Override
                public void entryRemoved(AccessEntry entry, int index) {
                    if(entry == AccessEntryMenuItem.this.entry) {
                        AccessEntryMenuItem.this.getParent().remove(AccessEntryMenuItem.this);
                    }
                }
            });
        }
    }

    /**
     * Returns the cached dialog for the class, or builds one by reflection with the focused window
     * as owner, or null if none is focused. With data, the constructor's second parameter must be
     * exactly the runtime class of data; a constructor declared with a supertype or interface is
     * not found. Every reflection failure is rethrown as a RuntimeException. A new dialog gets the
     * window adapter and then enters the cache.
     */
    private static <W extends Dialog, D> W getDialog(Class<W> clazz, D data) {
        Objects.requireNonNull(clazz, "clazz must not be null.");
        // The unchecked cast holds because each map entry was built from the class stored under
        // that name.
        W window = (W)openWindows.get(clazz.getName());
        if(window == null) {
            try {
                if(data == null) {
                    window = clazz
                            .getDeclaredConstructor(Window.class)
                            .newInstance(FocusManager.getCurrentManager().getFocusedWindow());
                }
                else {
                    window = clazz
                            .getDeclaredConstructor(Window.class, data.getClass())
                            .newInstance(FocusManager.getCurrentManager().getFocusedWindow(), data);
                }
            } catch (InstantiationException
                     | IllegalAccessException
                     | InvocationTargetException
                     | NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
            addWindowAdapter(clazz.getName(), window);
            openWindows.put(clazz.getName(), window);
        }
        return window;
    }

    private static void addWindowAdapter(String id, Window window) {
        // Saved settings are applied when the window is set up, before it is first shown, so
        // showWindow can leave its restored bounds in place.
        if(Launcher.shouldRestoreWindows() == true && window instanceof UISettingsSupport w) {
            w.restoreSettings(Settings.ui);
        }
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Settings are saved only on a close request, not when code hides or disposes the
                // window directly.
                if(Launcher.shouldRestoreWindows() == true
                        && e.getWindow() instanceof UISettingsSupport w) {
                    w.saveSettings(Settings.ui);
                }
            }
            @Override
            public void windowClosed(WindowEvent e) {
                // windowClosed follows dispose. Dropping the entry makes the next getDialog build
                // a new dialog.
                if(id != null) {
                    openWindows.remove(id);
                }
            }
        });
    }

}
