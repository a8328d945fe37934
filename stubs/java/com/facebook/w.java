// Stand-in for the Facebook SDK's Profile: the profile of the logged-in account.
package com.facebook;

public class w {
    private static w current;

    public static w a() {
        return current;
    }

    public static void a(w profile) {
        current = profile;
    }
}
