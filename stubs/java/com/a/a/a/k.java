// Stand-in for Volley's JsonObjectRequest under its short name; getHeaders() asks the overridable g().
package com.a.a.a;

import com.a.a.n;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

public class k extends JsonObjectRequest {

    public k(int method, String url, JSONObject body, n.b_2<JSONObject> listener, n.a_2 errorListener) {
        super(method, url, body, listener, errorListener);
    }

    public Map<String, String> g() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getHeaders() {
        return g();
    }
}
