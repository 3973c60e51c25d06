// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.swing.validaton;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs several validation filters in order.
 */
public class ValidationFilterList {

    private final List<ValidationFilter> filters = new ArrayList<>();

    /** Adds a filter. */
    public void addFilter(ValidationFilter filter) {
        filters.add(filter);
    }

    /** Returns false at the first failing filter, true when all pass. */
    public boolean validate(ValidationBehavior behavior) {
        for (final ValidationFilter filter : filters) {
            if (!filter.validate(behavior)) {
                return false;
            }
        }
        return true;
    }
}
