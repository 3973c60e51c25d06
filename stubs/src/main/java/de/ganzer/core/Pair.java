// Stand-in replacement of the outside library de.ganzer: only the members the launcher calls.
package de.ganzer.core;

/**
 * An immutable pair of two values.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public class Pair<A, B> {

    private final A first;
    private final B second;

    /** Creates a pair of the given values. */
    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /** Returns the first value. */
    public A getFirst() {
        return first;
    }

    /** Returns the second value. */
    public B getSecond() {
        return second;
    }
}
