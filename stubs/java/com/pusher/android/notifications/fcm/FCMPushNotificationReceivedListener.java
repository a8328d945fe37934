// Stand-in for Pusher's listener for messages pushed through FCM.
package com.pusher.android.notifications.fcm;

import com.google.firebase.messaging.RemoteMessage;

public interface FCMPushNotificationReceivedListener {

    void onMessageReceived(RemoteMessage remoteMessage);
}
