// Stand-in for Google Play services' Preconditions: a(Object) checks for null.
package com.google.android.gms.common.internal;

public final class af {

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
