package de.welnerex.veloport.dialog.framework;

/**
 * What a data panel needs of the window that shows it.
 */
public interface ModifiableDataSupport<T> {

    /** Returns the data the window edits. */
    T getData();

    /** Closes the window; false closes it as cancelled. */
    void queryClose(boolean ok);

    /** Tells the window whether its data was edited. */
    void setModified(boolean modified);
}
