// Stand-in for the Facebook SDK's AccessToken: the token of the account signed in on the device.
package com.facebook;

import org.json.JSONObject;

public class a_2 {
    private static a_2 current;

    final JSONObject account;

    public a_2(JSONObject account) {
        this.account = account;
    }

    public static a_2 a() {
        return current;
    }

    public static void a(a_2 token) {
        current = token;
    }
}
