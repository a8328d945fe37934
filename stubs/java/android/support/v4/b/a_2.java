// Stand-in for the support library's ActivityCompat under its short name.
package android.support.v4.b;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

public class a_2 {

    public static int a(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission);
    }

    public static boolean a(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
