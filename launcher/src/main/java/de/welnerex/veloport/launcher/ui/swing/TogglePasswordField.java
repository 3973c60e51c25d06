/*
 * Password field with an eye icon at its trailing edge that switches between masked and plain
 * display when clicked. The icon label sits inside the field through a BorderLayout, and
 * setBackground keeps its colour matching the field. toggle() saves the current echo character
 * before clearing it, so the same mask returns on the next click, and it swaps the icon and
 * tooltip each time.
 */
package de.welnerex.veloport.launcher.ui.swing;

import de.welnerex.veloport.launcher.i18n.Messages;
import de.welnerex.veloport.launcher.util.SVGProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.text.Document;

public class TogglePasswordField extends JPasswordField {

    private static final ImageIcon SHOW_IMAGE = SVGProvider.get("eye", 16);
    private static final ImageIcon HIDE_IMAGE = SVGProvider.get("eye_blind", 16);

    private JLabel hintLabel;

    /**
     * Mask saved by toggle before it shows plain text; it only holds a value after the first
     * toggle.
     */
    private char echoChar;

    public TogglePasswordField() {
        super();
        init();
    }

    public TogglePasswordField(final String text) {
        super(text);
        init();
    }

    public TogglePasswordField(final int columns) {
        super(columns);
        init();
    }

    public TogglePasswordField(final String text, final int columns) {
        super(text, columns);
        init();
    }

    public TogglePasswordField(final Document doc, final String txt, final int columns) {
        super(doc, txt, columns);
        init();
    }

    @Override
    public void setBackground(final Color bg) {
        super.setBackground(bg);

        // Calls that arrive before init has created the label change the field only.
        if (this.hintLabel != null) {
            this.hintLabel.setBackground(getBackground());
        }
    }

    private void init() {
        this.setLayout(new BorderLayout());

        hintLabel = new JLabel();
        hintLabel.setIcon(SHOW_IMAGE);
        hintLabel.setOpaque(true);
        hintLabel.setBackground(getBackground());
        hintLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                toggle();
            }
        });
        add(hintLabel, BorderLayout.LINE_END);
    }

    private void toggle() {
        // echoCharIsSet is true while the text is masked, so a click then reveals it; echo
        // character 0 shows characters as typed.
        final boolean show = echoCharIsSet();
        if (show) {
            echoChar = getEchoChar();
            setEchoChar((char) 0);
            hintLabel.setIcon(HIDE_IMAGE);
            hintLabel.setToolTipText(Messages.get("TogglePasswordField.hint.hide"));
        } else {
            setEchoChar(echoChar);
            hintLabel.setIcon(SHOW_IMAGE);
            hintLabel.setToolTipText(Messages.get("TogglePasswordField.hint.show"));
        }
    }

}
