// Stand-in for Volley's JsonArrayRequest under its short name; getHeaders() asks the overridable g().
package com.a.a.a;

import com.a.a.n;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

import java.util.Collections;
import java.util.Map;

public class j extends JsonArrayRequest {

    public j(int method, String url, JSONArray body, n.b_2<JSONArray> listener, n.a_2 errorListener) {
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
