// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.swing.controls;

import javax.swing.JTextField;

/**
 * A plain text field.
 */
public class GTextField extends JTextField {

    /** Creates a field with the given number of columns. */
    public GTextField(int columns) {
        super(columns);
    }
}
