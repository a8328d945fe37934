/*
 * Single callback that delivers two strings at once to its implementer.
 */
package com.lorrorio.callback;

public interface TwoValueCallback {
    void onTwoValues(String val1, String val2);
}
