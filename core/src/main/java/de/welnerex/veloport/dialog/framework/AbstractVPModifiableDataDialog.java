package de.welnerex.veloport.dialog.framework;

import de.welnerex.veloport.core.i18n.Messages;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * Dialog that edits data of type T in an {@link AbstractVPModifiableDataPanel}. The main button
 * validates and stores the input; Cancel, the X and fireQueryClose(false) close as cancelled.
 */
public abstract class AbstractVPModifiableDataDialog<T> extends AbstractVPDialog implements ModifiableDataSupport<T> {

    private final T data;
    private boolean canceled = true;
    private AbstractButton mainButton;

    protected AbstractVPModifiableDataDialog(Window owner, T data) {
        super(owner);
        this.data = data;
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                getPanel().dispose();
            }
        });
        initControls(data);
    }

    /** Whether the dialog was closed without storing the input. */
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public void queryClose(boolean ok) {
        canceled = !ok;
        close();
    }

    @Override
    public void setModified(boolean modified) {
        mainButton.setEnabled(modified);
    }

    /** Hands the data to the panel; the dialog then counts as unedited. */
    public void initControls(T data) {
        getPanel().initControls(data);
        setModified(false);
    }

    /** Text of the main button. */
    protected String getMainButtonText() {
        return Messages.get("button.save");
    }

    /** Returns the main button at index 0 and Cancel. */
    @Override
    protected AbstractButton[] createWindowButtons() {
        mainButton = new JButton(getMainButtonText());
        mainButton.addActionListener(e -> {
            if (getPanel().validateInput()) {
                getPanel().updateData(data);
                queryClose(true);
            }
        });
        getRootPane().setDefaultButton((JButton) mainButton);
        var cancelButton = new JButton(Messages.get("button.cancel"));
        cancelButton.addActionListener(e -> queryClose(false));
        return new AbstractButton[] { mainButton, cancelButton };
    }

    @SuppressWarnings("unchecked")
    private AbstractVPModifiableDataPanel<T> getPanel() {
        return (AbstractVPModifiableDataPanel<T>) getCenterPanel();
    }
}
