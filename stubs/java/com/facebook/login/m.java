// Stand-in for the Facebook SDK's LoginManager: logs in the account signed in on the device.
package com.facebook.login;

import android.app.Activity;

import com.facebook.a_2;
import com.facebook.e;
import com.facebook.g;
import com.facebook.w;

import org.json.JSONObject;

import java.util.Collection;

public class m {
    private static final m instance = new m();
    private static JSONObject deviceAccount;

    private g<o> callback;

    public static m a() {
        return instance;
    }

    /** Sets the Facebook account signed in on the device, as its Graph fields
     * (id, name, gender, age_range, hometown...); null: none, and login is cancelled. */
    public static void setDeviceAccount(JSONObject account) {
        deviceAccount = account;
    }

    public void a(e callbackManager, g<o> callback) {
        this.callback = callback;
    }

    public void a(Activity activity, Collection<String> permissions) {
        if (callback == null) {
            return;
        }
        if (deviceAccount == null) {
            callback.a();
            return;
        }
        a_2 token = new a_2(deviceAccount);
        a_2.a(token);
        w.a(new w());
        callback.a(new o(token));
    }

    public void b() {
        a_2.a(null);
        w.a(null);
    }
}
