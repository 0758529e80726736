/*
 * Holds a mutable span as a start location plus a length. A location of -1 means not found, and
 * the no-argument constructor builds that state with length 0.
 */
package com.oblato.commons;

public class Range {

    public static final int LOCATION_NOT_FOUND = -1;

    public int location;
    public int length;

    public Range() {
        this(LOCATION_NOT_FOUND, 0);
    }

    public Range(int location, int length) {
        super();
        this.location = location;
        this.length = length;
    }

    public boolean isFound() {
        return location != LOCATION_NOT_FOUND;
    }

    /**
     * Exclusive end: location 3 with length 4 gives 7.
     */
    public int end() {
        return location + length;
    }

    @Override
    public String toString() {
        return "Range[" + location + "-" + (location + length) + "]";
    }
}
