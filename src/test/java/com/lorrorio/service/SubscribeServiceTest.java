/*
 * Starts SubscribeService under Robolectric, then pushes one message on the "new" topic and one on
 * the "event" topic through PusherAndroid. After each push it reads the notification with id 1 and
 * checks its title, text and small icon. It also checks that the content intent opens MainActivity
 * with home_position set to the message type plus one.
 */
package com.lorrorio.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorrorio.MainActivity;
import com.lorrorio.R;
import com.pusher.android.PusherAndroid;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscribeServiceTest {

    /**
     * Builds the push payload; only type and title vary, while the body is fixed so the content
     * text can be checked the same way for both types.
     */
    private static Map<String, String> message(String type, String title) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", title);
        data.put("body", "Más en la app");
        return data;
    }

    @Test
    public void pushedNewsAndEventsOpenTheirTabs() {
        // The service is created and started with flags 0 and start id 1 before any push, so
        // whatever it sets up in those callbacks is in place when messages arrive.
        Robolectric.buildService(SubscribeService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // topics and icons are paired by index with the message type: index 0 is "new" with the
        // news icon, index 1 is "event" with the events icon.
        String[] topics = {"new", "event"};
        int[] icons = {R.drawable.ic_news_white, R.drawable.ic_events_white};
        for (int type = 0; type < 2; type++) {
            PusherAndroid.push(topics[type], message(String.valueOf(type), "Aviso " + type));
            // Both messages are read from id 1, so the second notification replaces the first, and
            // each read sees the latest push.
            Notification shown = shadowOf(manager).getNotification(1);
            assertEquals("Aviso " + type, shadowOf(shown).getContentTitle().toString());
            assertEquals("Más en la app", shadowOf(shown).getContentText().toString());
            assertEquals(icons[type], shown.getSmallIcon().getResId());
            Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
            // Type 0 must open position 1 and type 1 position 2; the default of -1 makes a missing
            // extra fail the check.
            assertEquals(type + 1, opens.getIntExtra("home_position", -1));
        }
    }
}
