// Stand-in for Pusher's manifest check; a_3 is its invalid-manifest exception.
package com.pusher.android.notifications;

public class a_2 {

    public static class a_3 extends Exception {
    }
}
