/*
 * Throws a NullPointerException with no message for a null argument and returns silently for any
 * other value.
 */
package org.apache.commons.io.filefilter;

/**
 * Null checks for the file filters.
 */
public final class ArgumentChecks {
    public static void check(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }
}
