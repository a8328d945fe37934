// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers from the token's account.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class p {
    private final a_2 token;
    private final c callback;
    private Bundle params = new Bundle();

    public interface c {
        void a(JSONObject object, s response);
    }

    private p(a_2 token, c callback) {
        this.token = token;
        this.callback = callback;
    }

    public static p a(a_2 token, c callback) {
        return new p(token, callback);
    }

    public void a(Bundle params) {
        this.params = params;
    }

    public void j() {
        if (token == null || token != a_2.a()) {
            callback.a(null, new s(new i("Error validating access token")));
            return;
        }
        // The Graph API always answers with the node's id, plus the fields asked for.
        JSONObject me = new JSONObject();
        try {
            String fields = params.getString("fields", "id,name");
            me.put("id", token.account.opt("id"));
            for (String field : fields.split(",")) {
                if (token.account.has(field.trim())) {
                    me.put(field.trim(), token.account.get(field.trim()));
                }
            }
        } catch (JSONException e) {
            callback.a(null, new s(new i(e.getMessage())));
            return;
        }
        callback.a(me, new s(null));
    }
}
