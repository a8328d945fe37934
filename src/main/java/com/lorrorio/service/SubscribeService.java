/*
 * A sticky service that, on each start, registers the device for push delivery through the Pusher
 * library, subscribes it to the "new" and "event" topics, and installs a listener for incoming
 * messages. Each data message carries a type, a title and a body, and the listener turns it into a
 * notification that opens MainActivity. Registration and subscription results are only logged and
 * never retried.
 */
package com.lorrorio.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorrorio.MainActivity;
import com.lorrorio.R;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.RemoteMessage;
import com.pusher.android.PusherAndroid;
import com.pusher.android.notifications.PushNotificationRegistration;
import com.pusher.android.notifications.a.b_2;
import com.pusher.android.notifications.fcm.FCMPushNotificationReceivedListener;

import java.util.Map;

public class SubscribeService extends Service {

    //pusher data
    private final String pusherAppKey = "YOUR_PUSHER_APP_KEY";

    //service data
    private final int newsType = 0;
    /**
     * Type codes 0 and 1 are compared with the parsed "type" field. Any other code still shows a
     * notification, with the events icon and no home_position extra.
     */
    private final int eventsType = 1;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        subscribe();
        // START_STICKY lets the system recreate the service after it is killed, which calls
        // onStartCommand again and repeats registration and both subscriptions. The intent is not
        // read here.
        return START_STICKY;
    }

    private void subscribe(){
        PusherAndroid pusherNotifications = new PusherAndroid(pusherAppKey);
        PushNotificationRegistration fcmNotifications = pusherNotifications.nativePusher();

        //registering device to FCM
        try {
            // If registration throws, the exception is only printed, and the topic subscriptions
            // below still run.
            fcmNotifications.registerFCM(this, new com.pusher.android.notifications.b.c() {

                @Override
                public void a() {
                    Log.d("PUSHER", "onSuccessfulRegistration");
                }

                @Override
                public void a(int i, String s) {
                    Log.d("PUSHER", "onFailedRegistration");
                }
            });

        } catch (com.pusher.android.notifications.a_2.a_3 e) {
            e.printStackTrace();
        }

        //subscribing to "new" topic
        fcmNotifications.subscribe("new", new b_2() {
            @Override
            public void a() {
                Log.d("PUSHER", "Success! News subscribed!");
            }

            @Override
            public void a(int i, String s) {
                Log.d("PUSHER", ":(: received "+i+" with"+s);
            }
        });

        //subscribing to "event" topic
        fcmNotifications.subscribe("event", new b_2() {
            @Override
            public void a() {
                Log.d("PUSHER", "Success! Events subscribed!");
            }

            @Override
            public void a(int i, String s) {
                Log.d("PUSHER", ":(: received "+i+" with"+s);
            }
        });

        fcmNotifications.setFCMListener(new FCMPushNotificationReceivedListener() {
            @Override
            public void onMessageReceived(RemoteMessage remoteMessage) {
                Log.d("PUSHER", "onMessageReceived");
                Map<String, String> data = remoteMessage.getData();
                int type;
                String title;
                String message;
                // A message with no data fields is logged to Firebase crash reporting instead of
                // showing a notification.
                if(data.size() > 0) {
                    // For example, "0" gives the news icon and home_position 1, and "1" gives the
                    // events icon and home_position 2.
                    type = Integer.parseInt(data.get("type"));
                    title = data.get("title");
                    message = data.get("body");
                    showNotification(type, title, message);
                } else {
                    FirebaseCrash.log("Se mand\u00f3 notificaci\u00f3n con data = 0");
                }
            }
        });
    }

    private void showNotification(int type, String title, String message){
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        if(type == newsType) {
            notificationIntent.putExtra("home_position", 1);
        }
        else if(type == eventsType) {
            notificationIntent.putExtra("home_position", 2);
        }
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0, so the new
        // home_position extra takes effect.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The vibration pattern starts at once, then vibrates for 300 ms twice with 300 ms pauses.
        // The green light blinks 3 s on and 3 s off.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(type == newsType ? R.drawable.ic_news_white : R.drawable.ic_events_white)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(ringtoneUri)
                .setVibrate(new long[]{0, 300, 300, 300, 300})
                .setLights(Color.GREEN, 3000, 3000)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // Notification id 1 is fixed, so each new message replaces the previous notification
        // instead of stacking.
        builder.setContentIntent(pendingIntent);

        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE))
                .notify(1, builder.build());
    }
}
