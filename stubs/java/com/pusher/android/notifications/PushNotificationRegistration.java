// Stand-in for Pusher's PushNotificationRegistration: remembers topics and the FCM message listener.
package com.pusher.android.notifications;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.pusher.android.notifications.a.b_2;
import com.pusher.android.notifications.b.c;
import com.pusher.android.notifications.fcm.FCMPushNotificationReceivedListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlike Pusher's client, registerFCM and subscribe here contact no server and call the success
 * callback at once.
 */
public class PushNotificationRegistration {
    private final Set<String> topics = new HashSet<>();
    private boolean registered;
    private FCMPushNotificationReceivedListener listener;

    public void registerFCM(Context context, c listener) throws a_2.a_3 {
        registered = true;
        listener.a();
    }

    public void subscribe(String topic, b_2 listener) {
        topics.add(topic);
        listener.a();
    }

    public void setFCMListener(FCMPushNotificationReceivedListener listener) {
        this.listener = listener;
    }

    public void deliver(String topic, Map<String, String> data) {
        if (registered && topics.contains(topic) && listener != null) {
            listener.onMessageReceived(new RemoteMessage(data));
        }
    }
}
