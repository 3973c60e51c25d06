package de.welnerex.veloport.core.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Gives access to the localized texts of the bundle de.welnerex.veloport.core.i18n.messages.
 */
public final class Messages {

    private static final String BUNDLE_NAME = "de.welnerex.veloport.core.i18n.messages";

    private Messages() {
    }

    /**
     * Returns the text for the given key, formatted with MessageFormat when arguments are given.
     */
    public static String get(String key, Object... args) {
        String text = ResourceBundle.getBundle( BUNDLE_NAME).getString( key);
        if (args == null || args.length == 0) {
            return text;
        }
        return MessageFormat.format( text, args);
    }
}
