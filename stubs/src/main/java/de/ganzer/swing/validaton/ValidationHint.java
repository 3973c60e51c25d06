// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.swing.validaton;

import javax.swing.JComponent;

/**
 * Marks a component as invalid or clears the mark.
 */
public interface ValidationHint {

    /** Marks the component invalid when valid is false, else clears the mark. */
    void update(JComponent component, boolean valid);
}
