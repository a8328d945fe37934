// Stand-in for Pusher's device registration listener.
package com.pusher.android.notifications.b;

public interface c {

    void a();

    void a(int statusCode, String response);
}
