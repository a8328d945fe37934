// Stand-in for Firebase Crash Reporting: reports and logs go to the Android log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    public static void a(String message) {
        Log.e(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
