package de.welnerex.veloport.launcher;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import de.welnerex.veloport.launcher.ui.LauncherFrame;
import de.welnerex.veloport.launcher.ui.access.EditAccessEntryDialog;
import de.welnerex.veloport.launcher.ui.login.LoginDialog;
import de.welnerex.veloport.launcher.ui.password.ChangePasswordDialog;
import de.welnerex.veloport.launcher.ui.swing.HyperlinkLabel;

/**
 * Drives the launcher's real windows from a test thread.
 */
public final class Ui {

    public static final String PASSWORD = "Secret-Pass1";

    private static final String BASE_HOME = System.getProperty("user.home");
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    /** Gives this JVM an empty home folder of the test class's own and returns it. */
    public static Path home(Class<?> testClass) throws IOException {
        var home = Path.of(BASE_HOME, testClass.getSimpleName());
        if (Files.exists(home)) {
            try (var files = Files.walk(home)) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        Files.createDirectories(home);
        System.setProperty("user.home", home.toString());
        return home;
    }

    /** Starts the launcher as its main method does, in a window, on a free port. */
    public static void launch(String... args) throws IOException {
        var tee = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (OUT) {
                    OUT.write(b);
                }
                tee.write(b);
            }
        }, true));
        var all = new ArrayList<>(List.of(args));
        all.add("--force-window");
        all.add("--port=" + freePort());
        Launcher.main(all.toArray(String[]::new));
    }

    /** Returns what was written to standard output since {@link #launch}. */
    public static String out() {
        synchronized (OUT) {
            return OUT.toString();
        }
    }

    /** Starts the launcher with an empty home and sets the first password. */
    public static LauncherFrame startWithPassword(Class<?> testClass, String... args) throws Exception {
        home(testClass);
        launch(args);
        return setFirstPassword();
    }

    /** Sets the first password in the open dialog and returns the main window. */
    public static LauncherFrame setFirstPassword() {
        var dialog = waitFor(ChangePasswordDialog.class);
        type(dialog, 0, PASSWORD);
        type(dialog, 1, PASSWORD);
        submit(dialog, "Set password");
        return waitFor(LauncherFrame.class);
    }

    /** Answers the login dialog with the password. */
    public static void login(String password) {
        var dialog = waitFor(LoginDialog.class);
        type(dialog, 0, password);
        submit(dialog, "OK");
    }

    /** Creates an entry through the frame's menu. */
    public static void newEntry(LauncherFrame frame, String name, String user, String password) {
        menu(frame, "New entry...");
        var dialog = waitFor(EditAccessEntryDialog.class);
        type(dialog, 0, name);
        type(dialog, 1, user);
        type(dialog, 2, password);
        submit(dialog, "Save");
    }

    /** Runs the main class in a new JVM with the given home; returns its exit code and output. */
    public static Result run(Path home, Class<?> main, String... args) throws Exception {
        var command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(List.of(args));
        var output = Files.createTempFile("launcher", ".out");
        var process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output.toFile()).start();
        assertTrue(process.waitFor(60, SECONDS), "process ended");
        return new Result(process.exitValue(), Files.readString(output));
    }

    /** Exit code and output of a process. */
    public record Result(int exitCode, String output) {
    }

    public static int freePort() throws IOException {
        try (var socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Waits for a showing window of the given type. */
    public static <W extends Window> W waitFor(Class<W> type) {
        return type.cast(waitFor(w -> type.isInstance(w), type.getSimpleName()));
    }

    private static Window waitFor(Predicate<Window> test, String what) {
        return until(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && test.test(w)) {
                    return w;
                }
            }
            return null;
        }, what);
    }

    /** Polls until the call returns a value other than null or false. */
    public static <T> T until(Callable<T> call, String what) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            try {
                T value = call.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(50);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return fail("timed out waiting for " + what);
    }

    /** Waits for a message or confirm dialog, answers it with the option and returns its message. */
    public static String answer(int option) {
        var dialog = waitFor(w -> w instanceof JDialog && !all((JDialog) w, JOptionPane.class).isEmpty(), "message");
        var pane = all((JDialog) dialog, JOptionPane.class).getFirst();
        String message = String.valueOf(pane.getMessage());
        edt(() -> pane.setValue(option));
        until(() -> !dialog.isShowing(), "message closed");
        return message;
    }

    /** Closes the next message dialog and returns its text. */
    public static String message() {
        return answer(JOptionPane.OK_OPTION);
    }

    /** Sets the text of the n-th showing text field. */
    public static void type(Container root, int index, String text) {
        var fields = all(root, JTextComponent.class).stream().filter(Component::isShowing).toList();
        edt(() -> fields.get(index).setText(text));
    }

    /** Returns the texts of the showing text fields. */
    public static List<String> texts(Container root) {
        return call(() -> all(root, JTextComponent.class).stream().filter(Component::isShowing)
                .map(JTextComponent::getText).toList());
    }

    /** Clicks the button with the text, without waiting for what it opens. */
    public static void click(Container root, String text) {
        var button = until(() -> call(() -> all(root, AbstractButton.class).stream()
                .filter(b -> text.equals(b.getText())).findFirst().orElse(null)), text);
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Clicks the button and waits until the window has closed. */
    public static void submit(Window window, String text) {
        click(window, text);
        until(() -> !window.isShowing(), window.getClass().getSimpleName() + " closed");
    }

    /** Opens the frame's More menu and clicks its item with the text. */
    public static void menu(LauncherFrame frame, String text) {
        click(frame, "More");
        var item = until(() -> call(() -> Arrays.stream(Window.getWindows())
                .flatMap(w -> all(w, JMenuItem.class).stream())
                .filter(i -> i.isShowing() && text.equals(i.getText())).findFirst().orElse(null)), text);
        SwingUtilities.invokeLater(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick();
        });
    }

    /** Presses the link with the text, as the mouse does. */
    public static void clickLink(Container root, String text) {
        var link = call(() -> all(root, HyperlinkLabel.class).stream()
                .filter(l -> text.equals(l.getUnformattedText())).findFirst().orElseThrow());
        SwingUtilities.invokeLater(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
    }

    /** Returns the displayed names of the frame's entry table. */
    public static List<String> rows(Container root) {
        var table = all(root, JTable.class).getFirst();
        return call(() -> {
            var names = new ArrayList<String>();
            for (int i = 0; i < table.getRowCount(); i++) {
                names.add((String) table.getValueAt(i, 0));
            }
            return names;
        });
    }

    /** Selects a row of the frame's entry table. */
    public static void select(Container root, int row) {
        var table = all(root, JTable.class).getFirst();
        edt(() -> table.setRowSelectionInterval(row, row));
    }

    /** Returns the user settings file of the given name in the test home. */
    public static String settings(String name) throws IOException {
        var file = Path.of(System.getProperty("user.home"), ".config/velo.port/1.0", name);
        return Files.exists(file) ? Files.readString(file) : "";
    }

    /** Returns the texts of all labels below the root. */
    public static String labels(Container root) {
        return call(() -> String.join("\n", all(root, JLabel.class).stream().map(JLabel::getText).toList()));
    }

    /** Returns all components of the type below the root. */
    public static <C> List<C> all(Container root, Class<C> type) {
        var result = new ArrayList<C>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                result.add(type.cast(c));
            }
            if (c instanceof Container container) {
                result.addAll(all(container, type));
            }
        }
        return result;
    }

    /** Runs the action on the event dispatch thread and waits for it. */
    public static void edt(Runnable action) {
        call(() -> {
            action.run();
            return null;
        });
    }

    /** Runs the call on the event dispatch thread and returns its result. */
    public static <T> T call(Callable<T> call) {
        var result = new AtomicReference<T>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result.get();
    }
}
