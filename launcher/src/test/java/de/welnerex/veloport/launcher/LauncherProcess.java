package de.welnerex.veloport.launcher;

import de.welnerex.veloport.launcher.ui.LauncherFrame;
import de.welnerex.veloport.launcher.ui.login.LoginDialog;

/**
 * Runs the launcher in its own process and acts as the user named by the first argument; the
 * other arguments go to the launcher.
 */
public final class LauncherProcess {

    public static void main(String[] args) throws Exception {
        var launcherArgs = java.util.Arrays.copyOfRange(args, 1, args.length);
        Launcher.main(launcherArgs);
        switch (args[0]) {
            case "cancel-login" -> Ui.click(Ui.waitFor(LoginDialog.class), "Cancel");
            case "move-and-close" -> {
                var frame = Ui.setFirstPassword();
                Ui.edt(() -> frame.setLocation(150, 120));
                Ui.click(frame, "Close");
            }
            case "login-and-report" -> {
                Ui.login(Ui.PASSWORD);
                var frame = Ui.waitFor(LauncherFrame.class);
                System.out.println("location=" + frame.getX() + "," + frame.getY());
                System.exit(0);
            }
            case "quit" -> {
                Ui.setFirstPassword();
                // The start event adds the shutdown hook only after the frame has shown.
                Ui.edt(() -> {});
                System.exit(0);
            }
            default -> throw new IllegalArgumentException(args[0]);
        }
    }
}
