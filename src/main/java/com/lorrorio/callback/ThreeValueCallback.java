/*
 * Single callback that delivers three strings at once to its implementer.
 */
package com.lorrorio.callback;

public interface ThreeValueCallback {
    void onThreeValues(String val1, String val2, String val3);
}
