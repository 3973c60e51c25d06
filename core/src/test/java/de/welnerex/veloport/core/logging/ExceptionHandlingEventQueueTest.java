/*
 * Checks that an exception thrown by a task on the event dispatch thread ends in a JOptionPane
 * dialog. The dialog shows the first message found in the exception's cause chain, or the
 * localized unknown-error text when no exception in the chain has one. The test pushes an
 * ExceptionHandlingEventQueue onto the system queue, then messageOf throws each exception in a
 * later event and polls the open windows until the dialog appears.
 */
package de.welnerex.veloport.core.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.welnerex.veloport.core.i18n.Messages;

import java.awt.Toolkit;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Job 19: an exception in a UI action shows a dialog with the first message in its cause chain. */
class ExceptionHandlingEventQueueTest {

    @Test
    void exceptionInAnActionShowsItsMessage() throws Exception {
        // After push, every later event is dispatched through this queue, including the ones
        // messageOf posts.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new ExceptionHandlingEventQueue(true, "Test"));
        // The outer exception has a null message, so the expected text must come from its cause.
        assertEquals("inner", messageOf(new RuntimeException(null, new IllegalStateException("inner"))));
        assertEquals(Messages.get("error.unknown"), messageOf(new RuntimeException()));
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, for a showing JDialog whose first content
     * component is a JOptionPane. It answers the dialog with OK on the event dispatch thread and
     * waits 200 ms so the dialog is gone before the next call looks again.
     */
    private static Object messageOf(RuntimeException exception) throws Exception {
        SwingUtilities.invokeLater(() -> {
            throw exception;
        });
        for (int i = 0; i < 200; i++) {
            var pane = Arrays.stream(Window.getWindows())
                    .filter(w -> w.isShowing() && w instanceof JDialog)
                    .map(w -> ((JDialog) w).getContentPane().getComponent(0))
                    .filter(JOptionPane.class::isInstance).map(JOptionPane.class::cast).findFirst();
            if (pane.isPresent()) {
                var message = pane.get().getMessage();
                SwingUtilities.invokeAndWait(() -> pane.get().setValue(JOptionPane.OK_OPTION));
                Thread.sleep(200);
                return message;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no error dialog");
    }
}
