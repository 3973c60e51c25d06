package de.welnerex.veloport.launcher.util;

import de.welnerex.veloport.launcher.Launcher;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the credentials of the logged-in user and tracks when the PIN must be entered again.
 */
public class LoginInfo {

    public static final String USER_LOGGED_IN_PROPERTY = "userLoggedIn";

    /**
     * Static source, so listeners hear about any login change rather than about one instance.
     */
    private static final PropertyChangeSupport pcs = new PropertyChangeSupport(LoginInfo.class);

    /**
     * In seconds.
     */
    private static final int INITIAL_TIMEOUT = 60;

    /**
     * This variable is always null unless someone is logged in. Thus it is
     * initialized as null.
     */
    private static LoginInfo current;

    /**
     * Counted down on the timer thread and read from other threads, hence atomic. It keeps falling
     * below zero, and any value of 0 or less means expired.
     */
    private final AtomicInteger timeLeftForPin = new AtomicInteger(0);

    private Timer timer;

    /**
     * The password given by the user at login.
     */
    private byte[] password;

    /**
     * The PIN code given by the user. Note that the PIN can be null if the
     * user didn't set it.
     */
    private byte[] pin;

    /**
     * Creates a new login info for the given password.
     * 
     * @param password Password used at login time
     * @param pin      PIN code to set (optional, can be {@code null})
     */
    public LoginInfo(final byte[] password, final byte[] pin) {
        super();
        this.password = password;
        setPin(pin);
    }

    /**
     * Tells whether a user is logged in in this Launcher instance.
     * 
     * @return true if a user logged in; false otherwise.
     */
    public static boolean isUserLoggedIn() {
        return current != null;
    }

    public static LoginInfo getCurrent() {
        return current;
    }

    public static void setCurrent(LoginInfo current) {
        final boolean prevValue = isUserLoggedIn();
        LoginInfo.current = current;
        // PropertyChangeSupport fires only when the value changes, so replacing one logged-in user
        // with another sends no event.
        pcs.firePropertyChange(USER_LOGGED_IN_PROPERTY, prevValue, isUserLoggedIn());
    }

    public static void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public static void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public static PropertyChangeListener[] getPropertyChangeListeners() {
        return pcs.getPropertyChangeListeners();
    }

    public static void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    public static void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    public static PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return pcs.getPropertyChangeListeners(propertyName);
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public byte[] getPin() {
        return pin;
    }

    public void setPin(byte[] pin) {
        this.pin = pin;
        updateTimer();
    }

    public int getPinTimeout() {
        // A launcher setting of 0 or less falls back to 60 seconds.
        return Launcher.getPinTimeout() > 0 ? Launcher.getPinTimeout() : INITIAL_TIMEOUT;
    }

    /**
     * Tells whether the GUI should ask the user for entering a PIN instead of the
     * password.
     * 
     * @return true if a PIN was set and more than {@link #getPinTimeout()} seconds
     *         have passed since the timeout was last reset.
     */
    public boolean shouldEnterPin() {
        return pin != null && timeLeftForPin.get() <= 0;
    }

    public void resetTimeOut() {
        timeLeftForPin.set(getPinTimeout());
    }

    /**
     * Every setPin restarts the countdown and, while a PIN is set, the one-second ticker. Clearing
     * the PIN stops the ticker.
     */
    private void updateTimer() {
        if (pin == null && timer != null) {
            timer.cancel();
            timer = null;
        } else {
            class CountdownTask extends TimerTask {
                @Override
                public void run() {
                    timeLeftForPin.decrementAndGet();
                }
            }
            if (pin != null && timer == null) {
                timer = new Timer();
                timer.schedule(new CountdownTask(), 1_000, 1_000);
            } else if (pin != null) {
                // The old timer is cancelled so that two tasks never decrement the same counter.
                timer.cancel();
                timer = new Timer();
                timer.schedule(new CountdownTask(), 1_000, 1_000);
            }
        }
        resetTimeOut();
    }
}
