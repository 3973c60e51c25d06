package de.welnerex.veloport.dialog.framework;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel that shows and edits data of type T for a {@link ModifiableDataSupport}.
 */
public abstract class AbstractVPModifiableDataPanel<T> extends AbstractVPPanel {

    private final ModifiableDataSupport<T> owner;

    protected AbstractVPModifiableDataPanel(ModifiableDataSupport<T> owner) {
        super();
        this.owner = owner;
    }

    /** Returns the owner's data. */
    public T getData() {
        return owner.getData();
    }

    /** Checks the input and tells the user what is wrong; true when it may be stored. */
    public abstract boolean validateInput();

    /** Stores the input in the data. */
    public abstract void updateData(T data);

    /** Fills the controls from the data. */
    public abstract void initControls(T data);

    /** Called when the window is closed. */
    public void dispose() {
    }

    /** Asks the owner to close; false closes as cancelled. */
    protected void fireQueryClose(boolean ok) {
        owner.queryClose(ok);
    }

    /**
     * Tells the panel's owner that its data was edited.
     */
    public static class SimpleDocumentListener implements DocumentListener {

        private final AbstractVPModifiableDataPanel<?> panel;

        public SimpleDocumentListener(AbstractVPModifiableDataPanel<?> panel) {
            this.panel = panel;
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            panel.owner.setModified(true);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            panel.owner.setModified(true);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            panel.owner.setModified(true);
        }
    }
}
