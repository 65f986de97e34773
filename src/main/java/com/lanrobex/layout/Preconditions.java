/*
 * Static checks that throw an unchecked exception when a condition fails and otherwise return
 * quietly or hand the checked value back.
 */
package com.lanrobex.layout;

/**
 * Argument and state checks that throw the usual unchecked exceptions.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Checks 0 <= index < size and returns the index. */
    public static int checkElementIndex(int index, int size, String description) {
        // Index 3 with size 3 fails, since the last valid index is 2; size 0 rejects every index.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(description + " (" + index
                    + ") must be at least 0 and less than " + size);
        }
        return index;
    }

    /** Checks 0 <= start <= end <= size. */
    public static void checkPositionIndexes(int start, int end, int size) {
        // Unlike element indexes, end may equal size: start 2, end 5, size 5 passes, and an empty
        // range with start equal to end is allowed.
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("range [" + start + ", " + end
                    + ") is not within [0, " + size + "]");
        }
    }
}
