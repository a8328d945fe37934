// Stand-in for the support library's NotificationCompat under its short name; d is its Builder.
package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class ak {

    public static class d extends NotificationCompat.Builder {

        public d(Context context) {
            super(context);
        }

        public d a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        public d a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            setContentText(text);
            return this;
        }

        public d a(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        public d a(Uri sound) {
            setSound(sound);
            return this;
        }

        public d a(long[] pattern) {
            setVibrate(pattern);
            return this;
        }

        public d a(int argb, int onMs, int offMs) {
            setLights(argb, onMs, offMs);
            return this;
        }

        public d b(int priority) {
            setPriority(priority);
            return this;
        }

        public d d(int visibility) {
            setVisibility(visibility);
            return this;
        }

        public d a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public Notification a() {
            return build();
        }
    }
}
