package de.welnerex.veloport.dialog.framework;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel with a title row (icon, label) above its center component. The parts are built once, in the
 * constructor, so subclasses must not give initial values to fields set by the create methods.
 */
public abstract class AbstractVPPanel extends JPanel {

    protected AbstractVPPanel() {
        super(new BorderLayout());
        var titleRow = new JPanel(new FlowLayout(FlowLayout.LEADING, 8, 0));
        titleRow.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        titleRow.add(createTitleIcon());
        titleRow.add(createTitleLabel());
        add(titleRow, BorderLayout.NORTH);
        add(createCenterPanel(), BorderLayout.CENTER);
    }

    /** Creates the main content below the title row. */
    protected abstract JComponent createCenterPanel();

    /** Creates the title text. */
    protected abstract JComponent createTitleLabel();

    /** Creates the icon left of the title. */
    protected abstract JComponent createTitleIcon();
}
