package de.welnerex.veloport.dialog.framework;

import de.welnerex.veloport.core.i18n.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog with a center panel above a row of window buttons. Closing disposes it.
 */
public abstract class AbstractVPDialog extends JDialog {

    private JPanel centerPanel;

    protected AbstractVPDialog(Window owner) {
        super(owner, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        centerPanel = createCenterPanel();
        setContentPane(createContent(centerPanel, createWindowButtons(), shouldCenterButtons()));
    }

    /** Creates the dialog's content. */
    protected abstract JPanel createCenterPanel();

    /** Creates the buttons below the content; by default one Close button. */
    protected AbstractButton[] createWindowButtons() {
        return new AbstractButton[] { createCloseButton(this) };
    }

    /** Whether the buttons are centered rather than placed at the trailing edge. */
    protected boolean shouldCenterButtons() {
        return true;
    }

    /** Closes the dialog as its X does, so window listeners see the closing. */
    protected void close() {
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    JPanel getCenterPanel() {
        return centerPanel;
    }

    /** A Close button that closes the window as its X does. */
    static AbstractButton createCloseButton(Window window) {
        var button = new JButton(Messages.get("button.close"));
        button.addActionListener(e -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        return button;
    }

    /** Lays out the center panel above the button row. */
    static JPanel createContent(JPanel center, AbstractButton[] buttons, boolean centerButtons) {
        var buttonRow = new JPanel(new FlowLayout(centerButtons ? FlowLayout.CENTER : FlowLayout.TRAILING));
        buttonRow.setBorder(BorderFactory.createEmptyBorder(0, 10, 6, 6));
        for (AbstractButton button : buttons) {
            buttonRow.add(button);
        }
        var content = new JPanel(new BorderLayout());
        content.add(center, BorderLayout.CENTER);
        content.add(buttonRow, BorderLayout.SOUTH);
        return content;
    }
}
