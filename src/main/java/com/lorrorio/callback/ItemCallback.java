/*
 * Callbacks reporting a found UserProfile, optionally with an int height, plus a close event.
 */
package com.lorrorio.callback;

import com.lorrorio.model.UserProfile;

public interface ItemCallback {
    void onItemFound(UserProfile place);
    void onItemFoundAt(UserProfile place, int height);
    void onClose();
}
