// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.swing.validaton;

/**
 * How a failed validation is reported.
 */
public enum ValidationBehavior {
    /** Show a message box and focus the field. */
    SHOW_MESSAGE_BOX,
    /** Only update the visual hints. */
    SET_VISUAL_HINTS
}
