// Stand-in for Play services' argument checks.
package com.google.android.gms.common.internal;

public final class p_2 {

    private p_2() {
    }

    /** Throws IllegalArgumentException with the message when the condition is false. */
    public static void a(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Returns the reference, or throws NullPointerException when it is null. */
    public static <T> T i(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /** Returns the string, or throws IllegalArgumentException when it is null or empty. */
    public static String i(String s) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return s;
    }
}
