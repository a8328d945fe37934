// Stand-in for Pusher's Android client: one push registration per app key on this device.
package com.pusher.android;

import com.pusher.android.notifications.PushNotificationRegistration;

import java.util.HashMap;
import java.util.Map;

public class PusherAndroid {
    private static final Map<String, PushNotificationRegistration> registrations = new HashMap<>();

    private final String appKey;

    public PusherAndroid(String appKey) {
        this.appKey = appKey;
    }

    public PushNotificationRegistration nativePusher() {
        PushNotificationRegistration registration = registrations.get(appKey);
        if (registration == null) {
            registration = new PushNotificationRegistration();
            registrations.put(appKey, registration);
        }
        return registration;
    }

    /** Stands for the push service: sends a message with this data map to every registration on
     * the device subscribed to the topic. */
    public static void push(String topic, Map<String, String> data) {
        for (PushNotificationRegistration registration : registrations.values()) {
            registration.deliver(topic, data);
        }
    }
}
