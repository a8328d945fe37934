// Stand-in for Pusher's topic subscription listener.
package com.pusher.android.notifications.a;

public interface b_2 {

    void a();

    void a(int statusCode, String response);
}
