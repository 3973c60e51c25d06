package de.welnerex.veloport.dialog.framework;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Frame with a center panel above a row of window buttons.
 */
public abstract class AbstractVPFrame extends JFrame {

    protected AbstractVPFrame() {
        super();
        setContentPane(AbstractVPDialog.createContent(createCenterPanel(), createWindowButtons(), shouldCenterButtons()));
    }

    /** Creates the frame's content. */
    protected abstract JPanel createCenterPanel();

    /** Creates the buttons below the content; by default one Close button that acts as the X. */
    protected AbstractButton[] createWindowButtons() {
        return new AbstractButton[] { AbstractVPDialog.createCloseButton(this) };
    }

    /** Whether the buttons are centered rather than placed at the trailing edge. */
    protected boolean shouldCenterButtons() {
        return true;
    }
}
