package de.welnerex.veloport.launcher;

import com.formdev.flatlaf.FlatIntelliJLaf;
import com.formdev.flatlaf.themes.FlatMacLightLaf;

import de.ganzer.core.OS;
import de.ganzer.swing.validaton.ValidationFilter;
import de.welnerex.veloport.core.logging.ExceptionHandlingEventQueue;
import de.welnerex.veloport.core.util.AppIcons;
import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.ui.navigation.Navigator;
import de.welnerex.veloport.launcher.ui.navigation.SystemTrayBasedNavigationService;
import de.welnerex.veloport.launcher.ui.navigation.WindowBasedNavigationService;
import de.welnerex.veloport.launcher.ui.validation.FlatLaFBorderValidationHint;
import de.welnerex.veloport.launcher.util.LoginInfo;
import de.welnerex.veloport.launcher.util.Settings;
import de.welnerex.veloport.launcher.util.SingleInstanceManager;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Taskbar;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Entry point. Sets the look and feel, reads the arguments, keeps to a single running instance and
 * then starts navigation.
 */
public class Launcher {

    public static final String APP_VERSION = "2.5.1";
    public static final String APP_NAME = "velo.port Launcher";

    /**
     * Use fixed port for single instance manager.
     * <p>
     * This param explicitly sets the port to check if another instance of the launcher is already
     * running. This might interfere with other applications running on the same computer.
     */
    private static final String PORT_ARG = "--port=";
    /**
     * Do not use a system tray icon. A frame instead.
     * <p>
     * By default a system tray icon is used on Windows if that is supported. With this
     * option system tray usage can be disabled.
     */
    private static final String FORCE_WINDOW_ARG = "--force-window";
    /**
     * Run in test mode. Amongst other functionality, this will load test data.
     */
    private static final String TEST_MODE_ARG = "--test";
    /**
     * Show debug information.
     */
    private static final String SHOW_DEBUG_INFO_ARG = "--debug";
    /**
     * Sets the PIN timeout.
     */
    private static final String PIN_TIMEOUT_ARG = "--pin-timeout=";
    /**
     * Restores all opened windows at application startup.
     */
    private static final String RESTORE_WINDOWS_ARG = "--restore-windows";
    /**
     * Stays 0 unless a parseable --pin-timeout= value is given.
     */
    private static int pinTimeout;
    private static boolean testMode;
    private static boolean showDebugInfo;
    private static boolean restoreWindows;

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean shouldShowDebugInfo() {
        return showDebugInfo;
    }

    public static int getPinTimeout() {
        return pinTimeout;
    }

    public static boolean shouldRestoreWindows() {
        return restoreWindows;
    }

    public static void main(String[] args) {
        // Setup standard exception handling.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.err));
        // Pushing this queue sends exceptions thrown on the event dispatch thread to
        // ExceptionHandlingEventQueue. The default handler above only covers other threads.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new ExceptionHandlingEventQueue(true, APP_NAME));

        if (OS.isMac()) {
            List<Image> appIcons = AppIcons.getApplicationIcons(AppIcons.Type.LAUNCHER);
            // The last icon of the returned list becomes the taskbar icon.
            Taskbar.getTaskbar().setIconImage(appIcons.getLast());
            FlatMacLightLaf.setup();
        } else {
            FlatIntelliJLaf.setup();
        }

        // Process command line parameters.
        boolean forceWindow = false;
        // Unknown arguments are ignored. When an option is repeated, the last valid value wins.
        int singleInstancePort = 45917;
        for (String arg : args) {
            if (arg.equals(FORCE_WINDOW_ARG)) {
                forceWindow = true;
            } else if (arg.startsWith(PORT_ARG)) {
                try {
                    // parseUnsignedInt rejects a minus sign, so "--port=-1" or "--port=abc" is
                    // printed and the default port 45917 is kept.
                    singleInstancePort = Integer.parseUnsignedInt(arg.substring(PORT_ARG.length()));
                } catch (NumberFormatException e) {
                    e.printStackTrace(System.err);
                }
            } else if (arg.startsWith(PIN_TIMEOUT_ARG)) {
                try {
                    // A malformed value such as "--pin-timeout=abc" is printed and the previous
                    // value is kept.
                    pinTimeout = Integer.parseUnsignedInt(arg.substring(PIN_TIMEOUT_ARG.length()));
                } catch (NumberFormatException e) {
                    e.printStackTrace( System.err );
                }
            } else if (arg.equals( RESTORE_WINDOWS_ARG)) {
                restoreWindows = true;
            } else if (arg.equals( TEST_MODE_ARG)) {
                testMode = true;
            } else if (arg.equals( SHOW_DEBUG_INFO_ARG)) {
                showDebugInfo = true;
            }
        }

        // Replace validation hints on swing components.
        ValidationFilter.setHintProvider( new FlatLaFBorderValidationHint());

        // Check if other instances of the Launcher are already running.
        // If yes, bring window to front and exit the new instance.
        checkForRunningInstance( singleInstancePort);

        // No other instance is running. Continue startup by initiating the main application and the user session.
        start( forceWindow);
    }

    /**
     * If another launcher already holds the port, it is told to come to the front and this process
     * exits with status 0. Otherwise this instance starts listening for that message.
     */
    private static void checkForRunningInstance( int singleInstancePort) {
        SingleInstanceManager mngr = new SingleInstanceManager( singleInstancePort);
        if (mngr.launcherAlreadyStarted()) {
            mngr.sendMessageToRunningInstance("TO_FRONT");
            System.exit(0);
        }
        mngr.initialize( m -> {
            if ("TO_FRONT".equals(m)) {
                // invokeLater keeps window handling on the event dispatch thread, whatever thread
                // delivers the message.
                SwingUtilities.invokeLater( Navigator::showLauncherWindow);
            }
        });
    }

    private static void start( boolean forceWindow) {
        // The tray is used only on Windows with tray support and without --force-window. In every
        // other case a window is used.
        if (!forceWindow && SystemTray.isSupported() && OS.isWindows()) {
            Navigator.registerService( new SystemTrayBasedNavigationService());
        } else {
            Navigator.registerService( new WindowBasedNavigationService());
        }

        SwingUtilities.invokeLater(() -> {
            try {
                Navigator.startApplication();
                // The hook is only added after a successful start. On exit, settings are saved
                // only if a user is logged in at that moment.
                Runtime.getRuntime().addShutdownHook( new Thread( () -> {
                    if (LoginInfo.isUserLoggedIn()) {
                        Settings.save();
                    }
                }));

            } catch (Exception e) {
                e.printStackTrace( System.err);
                JOptionPane.showMessageDialog( null,
                        Messages.get( "error.start.launcher", e.getLocalizedMessage()),
                        APP_NAME,
                        JOptionPane.ERROR_MESSAGE);
                // showMessageDialog blocks, so the process exits with -1 only after the dialog is
                // closed.
                System.exit( -1);
            }
        });
    }
}
