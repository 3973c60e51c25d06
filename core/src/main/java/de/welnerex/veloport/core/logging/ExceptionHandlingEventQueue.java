package de.welnerex.veloport.core.logging;

import de.welnerex.veloport.core.i18n.Messages;

import java.awt.AWTEvent;
import java.awt.EventQueue;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;

/**
 * AWT/Swing EventQueue that catches unexpected exceptions and shows a user-friendly popup instead
 * of only writing to the console.
 *
 * <p>Works for exceptions thrown during AWT/Swing event handling (e.g. ActionListener/MouseListener
 * callbacks). It does not replace global uncaught-exception handlers for background threads, but it
 * is the key hook for "user action exception -> popup".
 */
public class ExceptionHandlingEventQueue extends EventQueue {

	/** Whether a modal dialog is shown for any caught exception. */
	private final boolean notifyUser;

	/** Application name or title used in the dialog header. */
	private final String applicationName;

	/**
	 * Creates this instance.
	 */
	public ExceptionHandlingEventQueue() {

		// Exceptions are only logged, and no dialog is shown.
		this.notifyUser = false;
		this.applicationName = null;
	}

	/**
	 * Creates this instance.
	 * 
	 * @param notifyUser whether a modal dialog is shown for any caught exception
	 * @param applicationName application name or title used in the dialog header
	 */
	public ExceptionHandlingEventQueue(boolean notifyUser, String applicationName) {

		this.notifyUser = notifyUser;
		this.applicationName = applicationName;
	}

	/**
	 * Dispatches an event and handles any exception thrown while doing so
	 * 
	 * @param event AWT event to dispatch
	 */
	@Override
	protected void dispatchEvent(AWTEvent event) {

		try {

			super.dispatchEvent(event);

		} catch (Throwable t) {

			// The exception does not leave this method, so dispatching continues with the next
			// event.
			handleException(t);
		}
	}

	/**
	 * Handles a caught exception
	 * 
	 * @param throwable {@code Throwable} that was caught
	 */
	private void handleException(Throwable throwable) {

		// Printed before the cause loop, so the full trace of the outermost throwable is always
		// logged, even when no dialog is shown.
		throwable.printStackTrace(System.err);

		if (this.notifyUser) {

			String message = throwable.getLocalizedMessage();

			// Walks the cause chain until some throwable has a message. The parameter is
			// reassigned here, so after the loop it points at the cause whose message is shown,
			// not at the original throwable.
			while (message == null && (throwable = throwable.getCause()) != null) {

				message = throwable.getLocalizedMessage();
			}

			// The parent is null when no window has focus, and JOptionPane then centres the dialog
			// on a default frame.
			JOptionPane.showMessageDialog(FocusManager.getCurrentManager().getFocusedWindow(),
					message == null ? Messages.get("error.unknown") : message, this.applicationName,
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
